package com.norvitra.onepiecedancebattle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norvitra.onepiecedancebattle.commonplugin.UnityGooglePlayPaymment;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity側から呼び出しを受け取るActivityクラス
 */
public class MainActivity extends UnityPlayerNativeActivity
{
	/** for singleton */
	public static MainActivity sInstance;
	
	/** Google Playでの決済を扱うクラス */
	private UnityGooglePlayPaymment mPaymment;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Set after super.onCreate, so the static field always points to the most recently created
		// instance.
		sInstance = this;
		
		mPaymment = new UnityGooglePlayPaymment(this);
		
		Log.d("CommonPlugin", "Original activity Start.");
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The helper is released after the base teardown; mPaymment must not be used after this
		// point.
		mPaymment.destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d("CommonPlugin", "onActivityResult:" + requestCode + "," + resultCode);
			
		// A result that the billing helper reports as handled stops here; every other result goes
		// to the base class.
		if(mPaymment.handleActivityResult(requestCode, resultCode, data) == false)
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	// ----- In App Billing コマンド群 ----- //

	/**
	 * 決済処理クラスを生成し直す
	 * @param publickey
	 */
	public void initializePayment(String publickey)
	{
		// Releases the old payment object's helper and replaces the object. The new one starts in
		// the WAIT state, so buy() refuses requests until its setup and inventory query have finished.
		mPaymment.destroy();
		mPaymment = new UnityGooglePlayPaymment(this);
	}

	/**
	 * 購買要求を行う
	 * @param productId
	 * @param payload
	 */
	public boolean buy(String productId, String payload)
	{
		return mPaymment.buy(productId, payload);
	}
	
	/**
	 * APIリクエスト状態
	 * @return	リクエストステータス
	 */
	public int getRequest()
	{
		return mPaymment.getRequest();
	}

	/**
	 * 支払い状態を取得します
	 * @return 支払い状態
	 */
	public int getPurchaseState()
	{
		return mPaymment.getPurchaseState();
	}
	
	/**
	 * 支払い状態の取得
	 * @return	取引したレスポンスステータス
	 */
	public int getResponseCode()
	{
		return mPaymment.getResponseCode();
	}
	
	/**
	 * 購入アイテムの復元要求を行う
	 * @return	無事実行できたか
	 */
	public boolean restore()
	{
		return mPaymment.restore();
	}
	
	/**
	 * 支払時に取得できるレシートの取得
	 * @return	レシート
	 */
	public String getReceipt()
	{
		// Returns {"json": receipt, "signature": signature}. Each getter reloads any stored
		// payment data first. If put throws, the partly filled object is still returned.
		JSONObject receipt = new JSONObject();
		try
		{
			receipt.put("json", mPaymment.getReceipt());
			receipt.put("signature", mPaymment.getSignedData());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return receipt.toString();
	}
	
	/**
	 * 支払時に取得できる署名
	 * @return	署名
	 */
	public String getSignedData()
	{
		return mPaymment.getSignedData();
	}

	/**
	 * 商品リストの作成要求
	 * @param productIds
	 */
	public void createPriceList(String[] productIds)
	{
		mPaymment.createPriceList(productIds);
	}
	
	/**
	 * 価格情報を取得
	 *
	 * @param productId
	 * @return	価格情報
	 */
	public String getValue(String productId)
	{
		return mPaymment.getValue(productId);
	}

	/**
	 * 製品ID要求
	 *
	 * @param productIds
	 * @param count
	 */
	public boolean product(String[] productIds, int count)
	{
		return mPaymment.product(productIds, count);
	}
	
	/**
	 * リストアされたアイテム数の取得
	 * @return	アイテム数
	 */
	public int getRestoreCount()
	{
		return mPaymment.getRestoreCount();
	}
	
	/**
	 * 指定番号のリストアされた製品IDの取得
	 * @param num	インデックス
	 * @return	製品ID
	 */
	public String getRestoreProductId(int num)
	{
		return mPaymment.getRestoreProductId(num);
	}
	
	/**
	 * トランザクションを履行します。
	 */
	public void consumeAll()
	{
		mPaymment.consumeAll();
	}
	
	/**
	 * トランザクション履行終了のポーリング
	 * @see #consumeAll()
	 * @return	消費完了なら0、それ以外は-1
	 */
	public int isFinishedConsume()
	{
		return mPaymment.isFinishedConsume();
	}
}
