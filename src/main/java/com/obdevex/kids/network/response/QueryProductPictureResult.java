package com.obdevex.kids.network.response;

/**
 * The picture (download QR code) of a watch's product.
 */
public class QueryProductPictureResult {
    public int code;
    public Result result;

    public static class Result {
        public String picurl;
    }
}
