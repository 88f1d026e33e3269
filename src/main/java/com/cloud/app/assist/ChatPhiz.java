/*
 * Lazily created singleton that maps 24 emoticon drawables to text tokens and back. getStr4id
 * turns a zero-based grid position into a token such as [f01], and convertText scans text for
 * tokens and lays each one's image over it. The token number is the position plus one, so the
 * drawables index is the number minus one.
 */
package com.cloud.app.assist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.quatabex.grow.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情：第 n 个表情的文字为 [fNN]，显示时换成图片。
 */
public class ChatPhiz {

	private static ChatPhiz instance;
	/**
	 * Exactly two digits are required, so "[f5]" and "[f100]" are not tokens.
	 */
	private static final Pattern PHIZ = Pattern.compile("\\[f(\\d{2})\\]");
	private final ArrayList<Integer> drawables = new ArrayList<Integer>();

	private ChatPhiz() {
		// The order of this array fixes the numbering: chat_phiz1 is [f01], chat_phiz24 is [f24].
		int[] ids = { R.drawable.chat_phiz1, R.drawable.chat_phiz2, R.drawable.chat_phiz3, R.drawable.chat_phiz4,
				R.drawable.chat_phiz5, R.drawable.chat_phiz6, R.drawable.chat_phiz7, R.drawable.chat_phiz8,
				R.drawable.chat_phiz9, R.drawable.chat_phiz10, R.drawable.chat_phiz11, R.drawable.chat_phiz12,
				R.drawable.chat_phiz13, R.drawable.chat_phiz14, R.drawable.chat_phiz15, R.drawable.chat_phiz16,
				R.drawable.chat_phiz17, R.drawable.chat_phiz18, R.drawable.chat_phiz19, R.drawable.chat_phiz20,
				R.drawable.chat_phiz21, R.drawable.chat_phiz22, R.drawable.chat_phiz23, R.drawable.chat_phiz24 };
		for (int id : ids)
			drawables.add(id);
	}

	public static synchronized ChatPhiz getInstance() {
		if (instance == null)
			instance = new ChatPhiz();
		return instance;
	}

	public ArrayList<Integer> getDrawablesId() {
		// Returns the internal list itself; callers share it with convertText.
		return drawables;
	}

	/** 表情的文字 */
	public String getStr4id(int position) {
		// Example: position 0 gives "[f01]", position 23 gives "[f24]".
		return String.format("[f%02d]", position + 1);
	}

	/** 把表情文字换成图片 */
	public SpannableStringBuilder convertText(Context ctx, String text) {
		SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
		// Matching runs on a snapshot string; setSpan leaves the text unchanged, so the match
		// offsets stay valid for sb.
		Matcher m = PHIZ.matcher(sb.toString());
		while (m.find()) {
			int n = Integer.parseInt(m.group(1));
			// Tokens outside 1–24, e.g. "[f00]" or "[f30]", stay as plain text.
			if (n < 1 || n > drawables.size())
				continue;
			Drawable d = ctx.getResources().getDrawable(drawables.get(n - 1));
			// The drawable needs bounds set or the ImageSpan draws nothing; its own size is used.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			sb.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}
}
