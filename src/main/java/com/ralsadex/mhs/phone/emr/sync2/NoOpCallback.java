/*
 * Ignores the reply entirely: it writes nothing and posts no message, so it never advances the
 * sync chain.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.sync.EmrSyncRequest;

/**
 * 无操作回调
 */
final class NoOpCallback extends ResponseCallback<EmrSyncRequest.Payload> {
  @Override
  public void onResult(final Integer code, final EmrSyncRequest.Payload object) {
  }
}
