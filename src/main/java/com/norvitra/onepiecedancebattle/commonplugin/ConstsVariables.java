package com.norvitra.onepiecedancebattle.commonplugin;

/**
 * 本アプリで使う定数などを集めるクラス<br>
 * 今現在は{@link UnityGooglePlayPaymment} のステータス等を集めている
 */
public class ConstsVariables {
	
	/** デバッグログを有効にするか否か */
	public static final boolean DEBUG = false;
	
	// ----- UnityGooglePlayPaymment クラス関係の定数群 ----- //

	/** リクエストは完了した。 */
	public static final int GP_REQUEST_COMPLEATE = 0;
	
	/** リクエストをした。が、処理中でまだ通信中だゾ */
	public static final int GP_REQUEST_WAIT = -1;
	
	/** リストア要求を行った。 */
	public static final int GP_REQUEST_RESTORE = 1;
	
	/** リクエストは失敗した。 */
	public static final int GP_REQUEST_ERROR = 2;

	/** レスポンスがない */
	public static final int GP_ERROR_NONE = -1;

	/** レスポンスがエラー */
	public static final int GP_ERROR_UNKNOWN = 0;

	/** クライアントにおいて不正な情報 */
	public static final int GP_ERROR_CLIENT_INVALID = 1;

	/** クライアント側からキャンセル要求 */
	public static final int GP_ERROR_CANCELLED = 2;

	/** 無効なアイテム */
	public static final int GP_ERROR_INVALID_ITEM = 3;

	/** 承認されていない商品を購入しようとした場合*/
	public static final int GP_ERROR_NOT_ARROWED = 4;

	/** 署名とペイロードが対象アプリのものでないなど確認できない場合 */
	public static final int GP_ERROR_RECEIPT_INVALID = 5;
}
