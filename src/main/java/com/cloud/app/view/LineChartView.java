package com.cloud.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.app.vo.PriceData;

import java.util.ArrayList;

/**
 * 价格折线图：横线、Y 轴价格、X 轴日期、折线。
 */
public class LineChartView extends View {

	private int textYColor = Color.GRAY, textXColor = Color.GRAY, lineHColor = Color.LTGRAY, lineColor = Color.GREEN;
	private int lineHNum = 5;
	private PriceData data;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChartView(Context context) {
		super(context);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextYColor(int c) { textYColor = c; }
	public void setTextXColor(int c) { textXColor = c; }
	public void setLineHColor(int c) { lineHColor = c; }
	public void setLineColor(int c) { lineColor = c; }
	public void setLineHNum(int n) { lineHNum = Math.max(2, n); }

	/** null 清空图表 */
	public void setData(PriceData d) {
		data = d;
	}

	public void startDraw() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ArrayList<Double> ys = data == null ? null : data.getxNumberData();
		if (ys == null || ys.isEmpty())
			return;
		ArrayList<String> xs = data.getxStrData();
		float textSize = getResources().getDisplayMetrics().density * 10;
		paint.setTextSize(textSize);
		float left = paint.measureText("00000.00") + textSize / 2, top = textSize, bottom = getHeight() - textSize * 2;
		float right = getWidth() - textSize;
		double min = data.getMinPrice(), max = data.getMaxPrice();
		if (max - min < 0.01) {
			max += 1;
			min = Math.max(0, min - 1);
		}
		// 横线与 Y 轴价格
		for (int i = 0; i < lineHNum; i++) {
			float y = bottom - (bottom - top) * i / (lineHNum - 1);
			paint.setColor(lineHColor);
			paint.setStrokeWidth(1);
			canvas.drawLine(left, y, right, y, paint);
			paint.setColor(textYColor);
			String s = String.format("%.2f", min + (max - min) * i / (lineHNum - 1));
			canvas.drawText(s, left - paint.measureText(s) - textSize / 4, y + textSize / 3, paint);
		}
		int n = ys.size();
		float step = n > 1 ? (right - left) / (n - 1) : 0;
		Path path = new Path();
		for (int i = 0; i < n; i++) {
			float x = n > 1 ? left + step * i : (left + right) / 2;
			float y = (float) (bottom - (bottom - top) * (ys.get(i) - min) / (max - min));
			if (i == 0)
				path.moveTo(x, y);
			else
				path.lineTo(x, y);
			paint.setColor(lineColor);
			canvas.drawCircle(x, y, textSize / 4, paint);
			// X 轴日期：最多约 6 个
			if (xs != null && i < xs.size() && (n <= 6 || i % ((n + 5) / 6) == 0 || i == n - 1)) {
				paint.setColor(textXColor);
				String s = xs.get(i);
				canvas.drawText(s, x - paint.measureText(s) / 2, bottom + textSize * 1.5f, paint);
			}
		}
		paint.setColor(lineColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(textSize / 5);
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.FILL);
	}
}
