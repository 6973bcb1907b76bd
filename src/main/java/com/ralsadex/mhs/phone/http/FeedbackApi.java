package com.ralsadex.mhs.phone.http;

/**
 * The feedback client FeedbackManager uses; the calls are FeedbackHttpService's.
 */
public class FeedbackApi extends FeedbackHttpService {
}
