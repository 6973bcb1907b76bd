package com.hisun.phone.core.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.util.VoiceUtil;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.tools.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Hisun (CCP) VoIP/IM SDK's Device (the SDK and its IM server are not served).
 * The device of one IM account: instant messages (text, or a picture / voice file) go to the
 * stand-in server over HTTP through the app's HttpUtils (system property mhs.server), which keeps
 * them for their receiver (POST /1/im/send); while receiving, the device asks the server every
 * pollMillis for the messages kept for its account (GET /1/im/receive) and hands each on. Events
 * go to the handler given at creation as the SDK reports them: 8330 send result (Bundle:
 * "com.ccp.phone.reason" 0 delivered, else failed; "com.ccp.phone.mediamsg" the IMTextMsg or
 * IMAttachedMsg), 8221 recording amplitude ("com.ccp.phone.amplitude"), 8236 voice playback done,
 * and WHAT_RECEIVE (this stand-in's own code) a received message under "com.ccp.phone.mediamsg".
 * Voice is recorded (AMR) and played with the platform's MediaRecorder / MediaPlayer.
 */
public class Device {

	public static final int WHAT_AMPLITUDE = 8221;
	public static final int WHAT_PLAY_COMPLETE = 8236;
	public static final int WHAT_SEND_RESULT = 8330;
	public static final int WHAT_RECEIVE = 8320;

	public static final String KEY_REASON = "com.ccp.phone.reason";
	public static final String KEY_MEDIA_MSG = "com.ccp.phone.mediamsg";
	public static final String KEY_AMPLITUDE = "com.ccp.phone.amplitude";

	/** The IM server; HttpUtils sends to the stand-in server when mhs.server is set. */
	public static String serverUrl = "http://im.hisun.example:80/1/im";
	/** How often a receiving device asks the server for new messages. */
	public static long pollMillis = 3000;

	private final Context context;
	private final String account;
	private final Handler handler;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean receiving = false;
	private MediaRecorder recorder;
	private MediaPlayer player;
	private final Runnable amplitude = new Runnable() {
		@Override
		public void run() {
			MediaRecorder r = recorder;
			if (r != null) {
				Bundle data = new Bundle();
				try {
					data.putDouble(KEY_AMPLITUDE, r.getMaxAmplitude());
				} catch (RuntimeException e) {
					data.putDouble(KEY_AMPLITUDE, 0);
				}
				post(WHAT_AMPLITUDE, data);
				main.postDelayed(this, 200);
			}
		}
	};
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			if (receiving) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						receive();
						if (receiving) {
							main.postDelayed(poll, pollMillis);
						}
					}
				}, "im-receive").start();
			}
		}
	};

	/** The device of account; its events go to handler. */
	public Device(Context context, String account, Handler handler) {
		this.context = context;
		this.account = account;
		this.handler = handler;
	}

	public String getAccount() {
		return account;
	}

	/**
	 * Sends text, or the file at attachPath when it is given, to receiver; returns the new message's
	 * id at once (null when there is nothing to send) and reports the result with 8330.
	 */
	public String sendInstanceMessage(final String receiver, final String text, final String attachPath,
			final String userData) {
		if (receiver == null || (attachPath == null && text == null)) {
			return null;
		}
		final File file = attachPath == null ? null : new File(attachPath);
		if (file != null && !file.exists()) {
			return null;
		}
		final String msgId = UUID.randomUUID().toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> p = new HashMap<String, String>();
				p.put("account", account);
				p.put("receiver", receiver);
				p.put("msgId", msgId);
				if (userData != null) {
					p.put("userData", userData);
				}
				InstanceMsg msg;
				HttpResponse r;
				if (file != null) {
					IMAttachedMsg m = new IMAttachedMsg();
					m.setExt(VoiceUtil.getExtensionName(file.getName()));
					p.put("ext", m.getExt());
					r = HttpUtils.execute("POST", serverUrl + "/send", null, p, new String[] {"file"}, new File[] {file});
					msg = m;
				} else {
					IMTextMsg m = new IMTextMsg();
					m.setMessage(text);
					p.put("text", text);
					r = HttpUtils.execute("POST", serverUrl + "/send", null, p, null, null);
					msg = m;
				}
				msg.setMsgId(msgId);
				Bundle data = new Bundle();
				data.putInt(KEY_REASON, r != null && r.statusCode == 200 ? 0 : (r == null ? -1 : r.statusCode));
				data.putSerializable(KEY_MEDIA_MSG, msg);
				post(WHAT_SEND_RESULT, data);
			}
		}, "im-send").start();
		return msgId;
	}

	/** Starts asking the server for the messages kept for this account. */
	public void startReceiving() {
		if (!receiving) {
			receiving = true;
			main.post(poll);
		}
	}

	public void stopReceiving() {
		receiving = false;
		main.removeCallbacks(poll);
	}

	/** Asks the server once for new messages and hands each on (WHAT_RECEIVE); off the main thread. */
	public void receive() {
		Map<String, String> p = new HashMap<String, String>();
		p.put("account", account);
		HttpResponse r = HttpUtils.execute("GET", serverUrl + "/receive", null, p, null, null);
		if (r == null || r.statusCode != 200) {
			return;
		}
		try {
			JSONArray list = new JSONArray(new String(r.body, "UTF-8"));
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				InstanceMsg msg;
				if (o.isNull("fileUrl")) {
					IMTextMsg m = new IMTextMsg();
					m.setMessage(o.optString("text"));
					msg = m;
				} else {
					IMAttachedMsg m = new IMAttachedMsg();
					m.setFileUrl(o.getString("fileUrl"));
					m.setExt(o.optString("ext"));
					msg = m;
				}
				msg.setMsgId(o.getString("msgId"));
				msg.setSender(o.optString("sender"));
				msg.setReceiver(o.optString("receiver"));
				msg.setUserData(o.isNull("userData") ? null : o.optString("userData"));
				msg.setDateCreated(o.optLong("dateCreated"));
				Bundle data = new Bundle();
				data.putSerializable(KEY_MEDIA_MSG, msg);
				post(WHAT_RECEIVE, data);
			}
		} catch (Exception e) {
			// an answer that is no message list brings nothing
		}
	}

	/** The length of the voice file in seconds (0 when it can't be read). */
	public long getVoiceDuration(String path) {
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try {
			r.setDataSource(path);
			String ms = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return ms == null ? 0 : Long.parseLong(ms) / 1000;
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				r.release();
			} catch (Exception e) {
				// nothing held
			}
		}
	}

	/** Records voice (AMR) into path, reporting the amplitude (8221) until stopped. */
	public void startVoiceRecording(String receiver, String path, boolean chunked, String userData) throws Exception {
		cancelVoiceRecording();
		MediaRecorder r = new MediaRecorder();
		r.setAudioSource(MediaRecorder.AudioSource.MIC);
		r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		r.setOutputFile(path);
		r.prepare();
		r.start();
		recorder = r;
		main.postDelayed(amplitude, 200);
	}

	/** Ends the recording; the file stays. */
	public void stopVoiceRecording() {
		MediaRecorder r = recorder;
		recorder = null;
		main.removeCallbacks(amplitude);
		if (r != null) {
			try {
				r.stop();
			} finally {
				r.release();
			}
		}
	}

	/** Ends the recording (its file is the caller's to drop). */
	public void cancelVoiceRecording() {
		stopVoiceRecording();
	}

	/** Plays the voice file through the speaker or the earpiece; 8236 when it is done. */
	public void playVoiceMsg(String path, boolean speakerOn) throws Exception {
		stopVoiceMsg();
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			am.setSpeakerphoneOn(speakerOn);
		}
		MediaPlayer p = new MediaPlayer();
		p.setDataSource(path);
		p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopVoiceMsg();
				post(WHAT_PLAY_COMPLETE, null);
			}
		});
		p.prepare();
		p.start();
		player = p;
	}

	public void stopVoiceMsg() {
		MediaPlayer p = player;
		player = null;
		if (p != null) {
			try {
				p.stop();
			} catch (IllegalStateException e) {
				// not started
			}
			p.release();
		}
	}

	private void post(int what, Bundle data) {
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, what, data));
		}
	}
}
