/*
 * Adds to a page URL the query parameters the web pages expect. getUrl runs the steps in a fixed
 * order: an empty URL becomes GlobalUrlConfig.CurrentMainHost, and dealQuestionMark makes sure
 * there is a query string containing fromto. Only after that do the token, user id and time steps
 * append their parameters with a leading "&". The token and user id come from AppLiveData.user;
 * when there is no user, the values are empty.
 */
package cn.alrolix.base.tool;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.alrolix.base.config.GlobalUrlConfig;
import cn.alrolix.base.util.UrlUtil;
import cn.alrolix.jwcx.config.AppLiveData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WebPageTool {
	public static final String FLAG_CLIENTTOKEN = "clienttoken";

	public String getUrl( String mURl) {
		String urlString = mURl;
		urlString = this.getDefaultUrl(urlString);
		urlString = dealQuestionMark(urlString);

		urlString = dealClientToken(urlString);
		urlString = dealThirdUsername(urlString);
		urlString = dealTime(urlString);
		return urlString;
	}

	/**
	 * Fourteen digits, from year down to seconds, in the device's default time zone. The check is
	 * a plain substring test, so "time" anywhere in the URL skips the append.
	 */
	@NonNull
	private String dealTime(String urlString) {
		String dateStr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		if (!urlString.contains("time")) {
			urlString = urlString + "&time=" + dateStr;
		}
		return urlString;
	}

	/**
	 * The regex counts thirdusername as an existing parameter only right after "?" or "&". When it
	 * is present its value is replaced through UrlUtil; otherwise the parameter is appended.
	 */
	private String dealThirdUsername(String urlString) {
		if (!urlString.matches(".*[?&]thirdusername=.*")) {
			urlString += "&thirdusername=";
			if (AppLiveData.user != null) {
				urlString += AppLiveData.user.getUserid();
			}
		} else {
			if (AppLiveData.user != null) {
				urlString = UrlUtil.replaceUrlValue(urlString, "thirdusername",AppLiveData.user.getUserid());
			} else {
				urlString = UrlUtil.replaceUrlValue(urlString, "thirdusername","");
			}
		}
		return urlString;
	}

	/**
	 * Same pattern as dealThirdUsername, applied to the clienttoken parameter.
	 */
	private String dealClientToken(String urlString) {
		if (!urlString.matches(".*[?&]" + FLAG_CLIENTTOKEN + "=.*")) {

			urlString += "&"+FLAG_CLIENTTOKEN+"=";
			if (AppLiveData.user != null) {
				urlString += AppLiveData.user.getClienttoken();
			}
		} else {
			if (AppLiveData.user != null) {
				urlString = UrlUtil.replaceUrlValue(urlString, FLAG_CLIENTTOKEN,AppLiveData.user.getClienttoken());
			} else {
				urlString = UrlUtil.replaceUrlValue(urlString, FLAG_CLIENTTOKEN,"");
			}
		}
		return urlString;
	}

	/**
	 * A URL without "?" gets "?fromto=android"; one with "?" but no fromto gets "&fromto=android".
	 * The substring "fromto" anywhere leaves the URL unchanged.
	 */
	@NonNull
	private String dealQuestionMark(String urlString) {
		if (!urlString.contains("?")){
			urlString += "?";
		}else if (!urlString.contains("fromto")){
			urlString += "&";
		}
		if (!urlString.contains("fromto")){
			urlString += "fromto=android";
		}
		return urlString;
	}


	/**
	 * Null or empty input falls back to the current main host.
	 */
	private String getDefaultUrl(String urlString) {
		if (TextUtils.isEmpty(urlString)){
			urlString = GlobalUrlConfig.CurrentMainHost ;
		}
		return urlString;
	}
}
