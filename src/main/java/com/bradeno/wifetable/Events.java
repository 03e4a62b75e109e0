/*
 * Plain value classes: Event1 pairs a token with a bookmarked flag, both fixed at construction,
 * and Event2 carries no data.
 */
package com.bradeno.wifetable;

public class Events {
    public static class Event1 { //하트 이벤트
        private String token;
        private boolean is_bookmarked;

        public Event1(String token, boolean is_bookmarked) {
            this.token = token;
            this.is_bookmarked = is_bookmarked;
        }

        public String getEvent1_token(){
            return token;
        }

        public boolean getEvent1_is_bookmarked(){
            return is_bookmarked;
        }

    }
    public static class Event2 {

    }
}
