package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Billing library's Purchase (the artifact is not on Maven Central): only the
 * member the SDM calls. Nothing in the program makes one, so the SDM stays unpaid; a purchase
 * exists only when a test makes one from its JSON.
 */
public class Purchase {
	private final JSONObject mParsedJson;

	/**
	 * The signature is dropped in this stub; the library keeps it for getSignature.
	 */
	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mParsedJson = new JSONObject(jsonPurchaseInfo);
	}

	/** The product ids bought: "productIds", or the single "productId". */
	public List<String> getSkus() {
		List<String> skus = new ArrayList<>();
		JSONArray ids = mParsedJson.optJSONArray("productIds");
		if (ids != null) {
			for (int i = 0; i < ids.length(); i++) skus.add(ids.optString(i));
		} else if (mParsedJson.has("productId")) {
			skus.add(mParsedJson.optString("productId"));
		}
		return skus;
	}
}
