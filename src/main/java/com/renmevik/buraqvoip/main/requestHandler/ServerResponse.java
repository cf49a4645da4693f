package com.renmevik.buraqvoip.main.requestHandler;

/**
 * A server answer that carries only a message.
 */
public class ServerResponse {

    private String message;

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ServerResponse{message='" + message + "'}";
    }
}
