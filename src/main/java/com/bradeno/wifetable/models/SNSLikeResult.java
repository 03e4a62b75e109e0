/*
 * Holds a like outcome: success, error code and message, daily like limit, today's count and an
 * AddPoint.
 */
package com.bradeno.wifetable.models;

public class SNSLikeResult {
    public boolean success;

    public int daily_max_likes_count;
    public AddPoint data;
    public String err_code;
    public String err_msg;
    public int sns_users_today_likes_count;
}
