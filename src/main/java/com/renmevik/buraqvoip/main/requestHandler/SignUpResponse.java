package com.renmevik.buraqvoip.main.requestHandler;

/**
 * The answer to createUser: the message, and for a new user its id and token.
 */
public class SignUpResponse {

    private String message;
    private String user_id;
    private String token;

    public String getMessage() {
        return message;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }
}
