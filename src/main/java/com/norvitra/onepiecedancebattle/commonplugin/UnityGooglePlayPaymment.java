/*
 * Wraps an IabHelper to run Google Play in-app billing for Unity, which polls fields instead of
 * taking callbacks. The constructor starts setup and then an inventory query; buy, restore,
 * price-list and consume requests go to the helper, and three listeners write results into
 * mRequestState (WAIT, COMPLETE, RESTORE, ERROR), mResponseState, and the receipt and signature
 * strings. Callers check getRequest() before reading results, and buy() refuses new work while the
 * state is WAIT. The activity must forward onActivityResult through handleActivityResult so that
 * the purchase listener fires.
 */
package com.norvitra.onepiecedancebattle.commonplugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.iap.util.IabHelper;
import com.android.iap.util.IabResult;
import com.android.iap.util.Inventory;
import com.android.iap.util.Purchase;

import java.util.List;

/**
 * Google Playの決済処理を行うためのクラス
 */
public class UnityGooglePlayPaymment {

	// ----- インスタンス生成・支払処理でつかうオブジェクト群 ----- //
	
	/** UnityActivityのインスタンス */
	private Activity mParentActivity;
			
	/** アプリ内課金のヘルパークラス */
	IabHelper mHelper;
	
	/** デベロッパー決済用のオブジェクト関係 */
	String PAYLOAD_SIGNETURE;
	
	/** IapServiceからの結果オブジェクト */
	private Inventory mInventory;
	
	/** デバッグログ表示に用いる識別タグ */
	private static final String TAG = "CommonPlugin";
	
	// インテントで戻ってきたレスポンスを処理するためのID
	/** This is the code used for intent for making Purchases */
	static final int RC_REQUEST = 10001;
	
	// ----- Unityに返却する状態の変数群 ----- //
	
	/** 電子署名 */
	public String mSignature = "";

	/** マーケットから返却される管理用文字列(この文字列をサーバーに送って決済の確認を行う) */
	public String mReceipt = "";

	/** リクエストの状態を表す変数 */
	private int mRequestState = ConstsVariables.GP_REQUEST_COMPLEATE;
	
	/** 直近のリクエスト可否の状態を表す変数(Unityに返却) */
	private int mResponseState = ConstsVariables.GP_ERROR_NONE;
	
	/** リストア要求での結果で返されたアイテムのIDを保持するバッファ */
	private String[] mRestoredIDs;
	
	// ----- 課金処理でつかうリスナー群 ----- //
		
	/** Create callback instance for retrieving the item information after finish setup successfully.  */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// A failed query sets only ERROR and leaves mInventory as it was, which is null on a
			// new instance, so buy() then skips its already-owned check.
			if (result.isFailure()) {
				// handle error here
				mRequestState = ConstsVariables.GP_REQUEST_ERROR;
			} else {
				// 商品情報の取得完了、リクエスト完了
				// store retrieved price info and content info to the local instance.
				mInventory = inventory;
				mRequestState = ConstsVariables.GP_REQUEST_COMPLEATE;

				// Owned purchases are only logged here; buy() reads mInventory later to short-cut
				// items that are already held.
				List<Purchase> purchases = mInventory.getAllPurchases(); 

				Log.d(TAG, "Purchase item num:" + purchases.size());
				for (int i = 0; i < purchases.size(); i++){
					Log.d(TAG, "Purchase item:" + purchases.get(i).getSku());
				}
			}
        }
	};
	
	/** Purchase Callback after the purchasing dialog will be closed on Google Payment.  */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
    		if (result.isFailure()) {
                // handle error here
    			Log.d(TAG, "Purchase.Failure:" + result.getResponse());
    			// Every failure first sets ERROR and the switch refines mResponseState. The
    			// exception is response 7, marked in its case comment as already owned, which
    			// stores that purchase's receipt and reports RESTORE with no error.
    			mRequestState = ConstsVariables.GP_REQUEST_ERROR;
    			// For example, a purchase ending with 1 or -1005 leaves ERROR with CANCELLED, and
    			// a response code not listed here falls to default and gives UNKNOWN.
    			switch(result.getResponse()) {
	    			case 1:
	    			case -1005:
	    				// キャンセル
	    				mResponseState = ConstsVariables.GP_ERROR_CANCELLED;
	    				break;
	    			case 5:
	    				// クライアント側からの決済リクエスト情報が虚偽
	    				mResponseState = ConstsVariables.GP_ERROR_CLIENT_INVALID;
	    				break;
	    			case 4:
	    				// 無効な商品
	    				mResponseState = ConstsVariables.GP_ERROR_INVALID_ITEM;
	    				break;
	    			case 3:
	    				// まだ規約できていない場合
	    				mResponseState = ConstsVariables.GP_ERROR_NOT_ARROWED;
	    				break;
	    			case 7:
	    				// すでにアイテムを持っている場合
	    				mReceipt = purchase.getOriginalJson();
	    				mSignature = purchase.getSignature();

	    				mRequestState = ConstsVariables.GP_REQUEST_RESTORE;
	    				mResponseState = ConstsVariables.GP_ERROR_NONE;
	    				break;
	    			case 0:
	    			default:
	    				mResponseState = ConstsVariables.GP_ERROR_UNKNOWN;
	    				break;
    			}
            } else {
            	// Receipt and signature are stored before the payload check, so they stay set even
            	// when the check below turns the result into ERROR with RECEIPT_INVALID.
            	mRequestState = ConstsVariables.GP_REQUEST_COMPLEATE;
            	mResponseState = ConstsVariables.GP_ERROR_NONE;
                
        		mReceipt = purchase.getOriginalJson();
        		mSignature = purchase.getSignature();
        		
                if(!verifyDeveloperPayload(purchase)) {
                	Log.d("Purchase.payLoadError", purchase.getDeveloperPayload() + " is not managed.");
                	mRequestState = ConstsVariables.GP_REQUEST_ERROR;
                	mResponseState = ConstsVariables.GP_ERROR_RECEIPT_INVALID;
                    return;
                }
            }
        }
    };
    
    /** Create callback instance for retrieving the consume request id */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
    	public void onConsumeFinished(Purchase purchase, IabResult result) {
			// Success changes only the request state; mResponseState keeps whatever value an
			// earlier call left there.
			if (result.isSuccess()) {
                // 消費完了
				mRequestState = ConstsVariables.GP_REQUEST_COMPLEATE;
			} else {
                // handle error
				mRequestState = ConstsVariables.GP_REQUEST_ERROR;
				mResponseState = ConstsVariables.GP_ERROR_UNKNOWN;
            }
        }
	};
	
	// ----- 支払機能に必要な核となる処理群(インスタンスを生成直後の処理) ----- //
	
	/** コンストラクタ */
	public UnityGooglePlayPaymment(Activity parent){
		mParentActivity = parent;

		mHelper = new IabHelper(mParentActivity);
		
		// 課金部分のデバッグログ設定
		mHelper.enableDebugLogging(ConstsVariables.DEBUG);

		// セットアップ完了までリクエスト待ちの状態にする
		mRequestState = ConstsVariables.GP_REQUEST_WAIT;
		
		// 課金サービスのセットアップ開始、成功したら所持アイテムを問い合わせる
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // The inventory query starts only after setup succeeds, and the state stays WAIT until
                // its listener sets COMPLETE or ERROR. A failed setup sets ERROR at once.
                if (result.isSuccess()) {
					mHelper.queryInventoryAsync(mGotInventoryListener);
				} else {
					mRequestState = ConstsVariables.GP_REQUEST_ERROR;
				}
            }
  	    });
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// MainActivity passes the result on to its superclass only when this returns false.
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Compares against the payload saved by the most recent buy(), so a purchase made with any
	 * other payload fails.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		// 購入要求時に渡したペイロードと一致するか確認する
		return p.getDeveloperPayload().equals(PAYLOAD_SIGNETURE);
	}
	 
	// ----- 終了処理 ----- //
		
	/**
	 * 課金ヘルパーの開放処理要求
	 */
	public void destroy() {
		// 支払いインテントの開放
		if(mHelper != null) {
			mHelper.dispose();
		}
		// mHelper is null from here on, so this instance takes no further requests.
		mHelper = null;
	}
	
	/**
	 * 購買要求を行う
	 * @param productId
	 * @param payload
	 * @return	要求を受け付けたか
	 */
	public boolean buy(String productId, String payload) {
		boolean ret = false;
		
		// すでにリクエスト中（ロック中）の場合は二重処理に入らないようにする
		if(mRequestState == ConstsVariables.GP_REQUEST_WAIT) {
			Log.d(TAG, "request wait now :" + productId + " payload:" + payload);
			return ret;
		} else {
			// For an owned item the receipt and signature come from the cached inventory, and the
			// call reports COMPLETE without opening the purchase dialog.
			if(mInventory != null && mInventory.hasPurchase(productId)) {
				Log.d(TAG, "already purchase Item. productId :" + productId + " payload:" + payload);
				Purchase alreadyPay = mInventory.getPurchase(productId);
				mReceipt = alreadyPay.getOriginalJson();
				mSignature = alreadyPay.getSignature();

				// 既に持っている状態が返るが、これは支払処理ではないので終了通知とする
				mRequestState = ConstsVariables.GP_REQUEST_COMPLEATE;
				mResponseState = ConstsVariables.GP_ERROR_NONE;
				ret = true;
			} else {
				Log.d(TAG, "request to buy Item. productId :" + productId + " payload:" + payload);
				// Response待ちの状態を作っておく
				mRequestState = ConstsVariables.GP_REQUEST_WAIT;
				ret = true;
				
				// Saved before the purchase flow starts so that verifyDeveloperPayload in the
				// purchase listener compares against this payload.
				PAYLOAD_SIGNETURE = payload;
				
				mHelper.launchPurchaseFlow(mParentActivity, productId, RC_REQUEST, mPurchaseFinishedListener, payload);
			}
		}

		return ret;
	}
	
	/**
	 * APIリクエスト状態
	 * @return	リクエストステータス
	 */
	public int getRequest() {
		return mRequestState;
	}

	/**
	 * 支払い状態を取得します
	 * @return 支払い状態
	 */
	public int getPurchaseState() {
		// Reads the same field as getResponseCode and getRestoreResponseCode.
		return mResponseState;
	}
	
	/**
	 * 支払い状態の取得
	 * @return	取引したレスポンスステータス
	 */
	public int getResponseCode() {
		return mResponseState;
	}
	
	/**
	 * 購入アイテムの復元要求を行う
	 * @return	無事実行できたか
	 */
	public boolean restore() {
		boolean ret = true;
		// A null result means no restore data could be read, which becomes ERROR with no error
		// code.
		mRestoredIDs = mHelper.getRestoreData(mParentActivity.getPackageName());
		
		if(mRestoredIDs == null){
			ret = false;
			mRequestState = ConstsVariables.GP_REQUEST_ERROR;
			mResponseState = ConstsVariables.GP_ERROR_NONE;
			return ret;
		}
		
		// 結果をGetするまでロック
		mRequestState = ConstsVariables.GP_REQUEST_RESTORE;
		mResponseState = ConstsVariables.GP_ERROR_NONE;
		
		return ret;
	}
	
	/**
	 * 一括リストア時に取得した結果
	 * @return	処理ステータス
	 */
	public int getRestoreResponseCode() {
		return mResponseState;
	}
	
	/**
	 * 製品ID要求
	 *
	 * @param productIds
	 * @param count
	 */
	public boolean product(String[] productIds, int count) {
		boolean ret = false;
		
		// Accepts unless a request is pending: it resets both states to COMPLETE and NONE and
		// returns true, or returns false during WAIT.
		if(mRequestState != ConstsVariables.GP_REQUEST_WAIT) {
			// リクエスト完了の状態に
			mRequestState = ConstsVariables.GP_REQUEST_COMPLEATE;
			mResponseState = ConstsVariables.GP_ERROR_NONE;
			ret = true;
		}
		
		return ret;
		
	}
	
	public String getReceipt() {
    	// Reloads from the helper's stored data first, so stored values can replace those set by
    	// buy() or the purchase listener.
    	loadPaymentData();
		return mReceipt;
	}
	
	public String getSignedData() {
		loadPaymentData();
		return mSignature;
	}
	
	public String getValue(String productId) {
		return mHelper.getSkuItemValue(productId);
	}
	
	/**
	 * 商品リストの作成要求
	 * @param productIds
	 */
	public void createPriceList(String[] productIds) {
		// Response待ちの状態を作っておく
		mRequestState = ConstsVariables.GP_REQUEST_WAIT;
		
		mHelper.createSkuValueList(productIds, mParentActivity.getPackageName());
		// The state returns to COMPLETE as soon as createSkuValueList returns, so a caller sees
		// WAIT only while that call runs.
		mRequestState = ConstsVariables.GP_REQUEST_COMPLEATE;
		mResponseState = ConstsVariables.GP_ERROR_NONE;
	}
	
	/**
	 * リストアされたアイテム数の取得
	 * @return	アイテム数
	 */
	public int getRestoreCount() {
		return mRestoredIDs == null ? 0 : mRestoredIDs.length;
	}
	
	/**
	 * 指定番号のリストアされた製品IDの取得
	 * @param num	インデックス
	 * @return	製品ID
	 */
	public String getRestoreProductId(int num) {
		// Missing data or an out-of-range index yields "" rather than an exception; with two ids,
		// both num 2 and num -1 return "".
		return mRestoredIDs == null || num < 0 || (mRestoredIDs.length) <= num ? "" : mRestoredIDs[num];
	}
	
	/**
	 * トランザクションを履行します。
	 */
	public void consumeAll() {
		mHelper.consumeAll(mParentActivity.getPackageName());
	}

	public void consume(String purchaseToken) {
		mHelper.consume(mParentActivity.getPackageName(), purchaseToken);
	}

	/**
	 * トランザクション履行終了のポーリング
	 * @see #consumeAll()
	 * @return	消費完了なら0、それ以外は-1
	 */
	public int isFinishedConsume() {
		// Turns the helper's boolean into the 0 or -1 code that Unity polls for.
		return mHelper.isFinishedConsumeAll(mParentActivity.getPackageName()) ? 0 : -1;
	}
	
	/**
	 * 保存されている支払関係のデータをロードする
	 */
	public void loadPaymentData() {
		// Element 0 holds the receipt and element 1 the signature; when the helper returns null,
		// both fields keep their current values.
		String[] payment_info = mHelper.getReceiptData(mParentActivity.getPackageName());
		if(payment_info != null) {
			mReceipt = payment_info[0];
			mSignature = payment_info[1];
		}
		
	}

}
