/*
 * Turns the init response text into a UserInitRes, reading the game, login, splash and URL fields
 * only when the status marks success.
 */
package com.bellalio.game.sdk.data;

import com.bellalio.game.sdk.data.bean.UserInitRes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : json解析
 */
public final class JsonDataParser {

    public static UserInitRes userInitInfoParser(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            // A missing status becomes -1, and a missing msg becomes an empty string because
            // optString returns one for an absent key.
            UserInitRes userInitRes = new UserInitRes(jsonObj.optInt("status", -1), jsonObj.optString("msg"));

            // On failure only status and msg are filled in.
            if (userInitRes.isSuccess()) {

                userInitRes.setGameName(jsonObj.optString("gameName"));
                userInitRes.setLoginMode(jsonObj.optInt("loginMode", 1));
                userInitRes.setFloatingMode(jsonObj.optInt("floatingMode", 1));
                userInitRes.setSplash_p(jsonObj.optString("splash_p"));
                userInitRes.setSplash_h(jsonObj.optString("splash_h"));

                userInitRes.setForgotPwdUrl(jsonObj.optString("forgotPwdUrl"));
                userInitRes.setLoginFbTips(jsonObj.optString("loginFbTips"));
                userInitRes.setBulletinUrl(jsonObj.optString("bulletinUrl"));
            }

            return userInitRes;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached when the text fails to parse as a JSON object, so callers get null instead of an
        // exception.
        return null;
    }
}
