/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp): the HTTP methods a request can use.
 */
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST, PUT, DELETE;

    /**
     * POST and PUT carry their params (or a JSON body, or files) in the request body; GET and
     * DELETE put their params in the query string.
     */
    boolean allowRequestBody() {
        return this == POST || this == PUT;
    }
}
