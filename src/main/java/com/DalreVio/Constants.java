/*
 * Collects fixed strings and one integer id as public static final constants, so callers share one
 * spelling of each key and name.
 */
package com.DalreVio;

public class Constants {
  public static final String SHARED_PREF_NAME = "simplifiedcodingchat";
  public static final String USER_ID = "userid";
  public static final String USER_EMAIL = "useremail";
  public static final String USER_NAME = "username";
  public static final String IS_LOGGED_IN = "is_logged_in";

  public static final String PUSH_NOTIFICATION = "pushnotification";
  public static final int NOTIFICATION_ID = 235;

}
