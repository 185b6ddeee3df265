/*
 * Stand-in for the game tools side of the GOS binder interface (what GOSBindingManager gets for
 * the bound service). GOS itself is not here: a request is answered as successful, with one value
 * of 0 for each parameter it names.
 */
package com.samsung.android.game.gos;

import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GosServiceProxy implements IGosService {
    private final IBinder remote;

    public GosServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public String requestWithJson(String type, String json) {
        try {
            JSONObject answer = new JSONObject().put("successful", true);
            JSONArray params = new JSONObject(json).optJSONArray("params");
            for (int i = 0; params != null && i < params.length(); i++) {
                answer.put(params.getJSONObject(i).getString("param"), new JSONArray().put(0));
            }
            return answer.toString();
        } catch (JSONException e) {
            return new JSONObject().toString();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
