/*
 * Each voice message row gets its own listener, but the static isPlaying and currentPlayListener
 * fields are shared by all of them, which is how one click stops another row's playback. onClick
 * first stops whatever is playing. It then either returns, when the same message was tapped again,
 * or plays this message's local file. playVoice and stopPlayVoice keep ChatActivity's playMsgId in
 * step with the player and refresh the adapter.
 */
package com.example.callteacherapp.HX;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.example.callteacherapp.activity.ChatActivity;
import com.torritix.coacher.R;

import java.io.File;

/**
 * 点击语音消息时播放(MediaPlayer), 再点一次停止. 同一时间只播放一条:
 * 正在播放的监听者记在currentPlayListener, 聊天界面离开或开始录音时用它停止播放.
 */
public class VoicePlayClickListener implements View.OnClickListener {

	public static boolean isPlaying = false;
	public static VoicePlayClickListener currentPlayListener = null;

	private final EMMessage message;
	private final VoiceMessageBody voiceBody;
	private final ImageView voiceIconView;
	private final ImageView iv_read_status;
	private final BaseAdapter adapter;
	private final Activity activity;
	private MediaPlayer mediaPlayer = null;
	private AnimationDrawable voiceAnimation = null;

	public VoicePlayClickListener(EMMessage message, ImageView v, ImageView iv_read_status, BaseAdapter adapter,
			Activity activity) {
		this.message = message;
		this.voiceBody = (VoiceMessageBody) message.getBody();
		this.voiceIconView = v;
		this.iv_read_status = iv_read_status;
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying) {
			String playingId = activity instanceof ChatActivity ? ((ChatActivity) activity).playMsgId : null;
			// The id stored on ChatActivity tells whether the tap is on the message now playing;
			// outside ChatActivity it is null, so every tap starts playback.
			if (playingId != null && playingId.equals(message.getMsgId())) {
				// 再点正在播放的那条: 停止
				currentPlayListener.stopPlayVoice();
				return;
			}
			currentPlayListener.stopPlayVoice();
		}

		String localUrl = voiceBody.getLocalUrl();
		if (localUrl != null && new File(localUrl).exists()) {
			playVoice(localUrl);
		} else if (message.direct == EMMessage.Direct.RECEIVE && message.status == EMMessage.Status.INPROGRESS) {
			// 收到的语音还在下载
			Toast.makeText(activity, "正在下载语音，稍后点击", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "语音文件不存在", Toast.LENGTH_SHORT).show();
		}
	}

	private void playVoice(String filePath) {
		// playMsgId is set before preparing, and stopPlayVoice clears it again if preparing fails.
		if (activity instanceof ChatActivity) {
			((ChatActivity) activity).playMsgId = message.getMsgId();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(filePath);
			// prepare blocks until the file is ready; a bad file throws here, and the catch resets
			// all playing state.
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayVoice();
				}
			});
			// The shared state is set before start, so the completion callback and later clicks
			// see this listener as current.
			isPlaying = true;
			currentPlayListener = this;
			mediaPlayer.start();
			showAnimation();

			// 收到的语音: 标记为已听, 去掉未读红点; 单聊还要回执已读
			if (message.direct == EMMessage.Direct.RECEIVE) {
				if (!message.isListened()) {
					message.setListened(true);
					if (iv_read_status != null) {
						iv_read_status.setVisibility(View.INVISIBLE);
					}
				}
				// Only one-to-one chats send a read receipt; isAcked is set before the call, so
				// this listener does not send it again even if the call throws.
				if (!message.isAcked && message.getChatType() == EMMessage.ChatType.Chat) {
					message.isAcked = true;
					try {
						EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			stopPlayVoice();
		}
	}

	private void showAnimation() {
		if (message.direct == EMMessage.Direct.RECEIVE) {
			voiceIconView.setImageResource(R.anim.bubble_anim_left);
		} else {
			voiceIconView.setImageResource(R.anim.bubble_anim_right);
		}
		// The checked cast starts the bubble animation only when the resource yields an
		// AnimationDrawable.
		if (voiceIconView.getDrawable() instanceof AnimationDrawable) {
			voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
			voiceAnimation.start();
		}
	}

	public void stopPlayVoice() {
		if (voiceAnimation != null) {
			voiceAnimation.stop();
			voiceAnimation = null;
		}
		if (message.direct == EMMessage.Direct.RECEIVE) {
			voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing_left);
		} else {
			voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing_right);
		}
		if (mediaPlayer != null) {
			try {
				// stop throws IllegalStateException when the player never started, for example
				// after a failed prepare; catching it lets release still run.
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		// Clearing only when this listener is current leaves a newer listener's registration
		// intact.
		if (currentPlayListener == this) {
			currentPlayListener = null;
		}
		if (activity instanceof ChatActivity) {
			((ChatActivity) activity).playMsgId = null;
		}
		adapter.notifyDataSetChanged();
	}
}
