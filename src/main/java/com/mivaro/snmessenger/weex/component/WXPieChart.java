/*
 * Draws a ring-shaped pie chart as a Weex component from a JSON "content" property. setContent
 * parses the string into a ContentEntity holding a title, title colour, start offset and a list of
 * DataItem slices, then hands it to PieView, which redraws. PieView's onDraw sizes everything from
 * the canvas width and draws each slice as a coloured band with a percentage label. It then adds
 * white dividers at slice boundaries, blanks the centre with a white circle and writes the title
 * there. Rates and the start offset are fractions of a full turn.
 */
package com.mivaro.snmessenger.weex.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivaro.snmessenger.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.ArrayList;

public class WXPieChart extends WXComponent {

	public PieView mPieView;

	public WXPieChart(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
		super(instance, parent, basicComponentData);
		// initComponentHostView returns this same PieView, so it must exist before the host view
		// is requested.
		createWebView();
	}

	public WXPieChart(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
		super(instance, parent, type, basicComponentData);
		createWebView();
	}

	private ContentEntity parseContent(String contentStr) {
		ContentEntity contentEntity = new ContentEntity();
		// Expects title, titleColor, startRate and a data array of {color, rate, selected}.
		// startRate, rate and selected are unboxed to primitives, so each must be present.
		JSONObject contentJsonObj = JSON.parseObject(contentStr);

		String title = contentJsonObj.getString("title");
		int titleColor = WXResourceUtils.getColor(contentJsonObj.getString("titleColor"));

		float startRate = contentJsonObj.getFloat("startRate");

		contentEntity.setTitle(title);
		contentEntity.setTitleColor(titleColor);
		contentEntity.setStartRate(startRate);

		JSONArray datasJsonArray = contentJsonObj.getJSONArray("data");

		ArrayList<DataItem> datas = new ArrayList<>();
		for (int i = 0; i < datasJsonArray.size(); i++) {
			JSONObject json = datasJsonArray.getJSONObject(i);

			int color = WXResourceUtils.getColor(json.getString("color"));
			// Every slice gets the same light colour from resources; only the main colour varies
			// per item.
			int colorLight = getContext().getResources().getColor(R.color.snim_t40_white);
			float rate = json.getFloat("rate");
			boolean isTab = json.getBoolean("selected");

			DataItem dataItem = new DataItem(color, colorLight, rate, isTab);
			datas.add(dataItem);
		}

		contentEntity.setDatas(datas);

		return contentEntity;
	}

	public void createWebView() {
		mPieView = new PieView(getContext());
	}

	@Override
	public View initComponentHostView(@NonNull Context context) {
		return mPieView;
	}

	@WXComponentProp(name = "content")
	public void setContent(String contentStr) {
		// Content that arrives before the host view exists is dropped, not kept for later.
		if (!TextUtils.isEmpty(contentStr) && getHostView() != null) {
			ContentEntity content = parseContent(contentStr);
			mPieView.setContent(content);
		}
	}

	/**
	 * 饼图整体内容
	 */
	public static class ContentEntity {
		private String mTitle;

		private int mTitleColor;

		private float mStartRate;

		private ArrayList<DataItem> mDatas;

		public ArrayList<DataItem> getDatas() {
			return mDatas;
		}

		public float getStartRate() {
			return mStartRate;
		}

		public String getTitle() {
			return mTitle;
		}

		public int getTitleColor() {
			return mTitleColor;
		}

		public void setDatas(ArrayList<DataItem> datas) {
			mDatas = datas;
		}

		public void setStartRate(float startRate) {
			mStartRate = startRate;
		}

		public void setTitle(String title) {
			mTitle = title;
		}

		public void setTitleColor(int titleColor) {
			mTitleColor = titleColor;
		}
	}

	/**
	 * 饼图块
	 */
	public static class DataItem {
		private int mColor;
		private int mColorLight;
		private float mRate;
		private boolean mIsSelected;

		public DataItem(int color, int colorLight, float rate, boolean isSelected) {
			mColor = color;
			mColorLight = colorLight;
			mRate = rate;
			mIsSelected = isSelected;
		}

		public int getColor() {
			return mColor;
		}

		public int getColorLight() {
			return mColorLight;
		}

		public float getRate() {
			return mRate;
		}

		public boolean isSelected() {
			return mIsSelected;
		}
	}

	public static class PieView extends View {
		private ContentEntity mContent;

		/**
		 * mTextSize, mDimenDis and mDivideLineWidth are recomputed at the start of each onDraw,
		 * before the drawing helpers read them.
		 */
		private float mTextSize;
		private float mDimenDis;     //维度文字距离数值圈距离

		private float mDivideLineWidth; //分隔线宽度

		public PieView(Context context) {
			super(context);
		}

		public PieView(Context context, @Nullable AttributeSet attrs) {
			super(context, attrs);
		}

		public PieView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
		}

		/**
		 * Draws one slice as a band. A wedge in color is drawn out to outerRadius, then a wedge in
		 * colorLight out to innerRadius over it, so color shows only between the two radii. The
		 * sweep is |rate|×360 degrees.
		 */
		private void drawArc(Canvas canvas, float innerRadius, float outerRadius, final int colorLight, final int color, float startAngle, float rate) {

			float arcRealWidth = Math.abs(rate) * 360;
			float nameFigureAngle = startAngle + arcRealWidth / 2;

			int nameFigureX = 0;
			int nameFigureY;

			// Turns the canvas to the slice's middle angle ±90° and puts the label at (0,
			// ±(outerRadius+mDimenDis)). This lands the label just outside the slice midpoint, and
			// the rotation stays within ±90° so the text is never upside down. Example: start 90°,
			// rate 0.5 gives middle 180°, rotation 90° and label at (0, r+d), which maps to
			// (−(r+d), 0). The arc subtracts the rotation again so it sits at startAngle.
			float rotateAngle = 180;
			if (nameFigureAngle > rotateAngle) {
				nameFigureAngle += rotateAngle / 2;
				nameFigureY = -(int) (mDimenDis + outerRadius);
			} else {
				nameFigureAngle -= rotateAngle / 2;
				nameFigureY = (int) (mDimenDis + outerRadius);
			}

			canvas.save();
			canvas.rotate(nameFigureAngle);

			Paint arcPaint = new Paint();
			arcPaint.setColor(color);
			RectF pieRect = new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius);
			canvas.drawArc(pieRect, startAngle - nameFigureAngle, arcRealWidth, true, arcPaint);

			arcPaint.setColor(colorLight);
			RectF pieRectLight = new RectF(-innerRadius, -innerRadius, innerRadius, innerRadius);
			canvas.drawArc(pieRectLight, startAngle - nameFigureAngle, arcRealWidth, true, arcPaint);

			int textColor = getContext().getResources().getColor(R.color.snim_mid_gray);

			Paint figurePaint = new Paint();
			figurePaint.setTextSize(mTextSize);
			figurePaint.setColor(textColor);
			// A rate of 0.5 prints "50.00%".
			drawTextCenter(canvas, figurePaint, String.format("%.2f", 100 * rate) + "%", nameFigureX, nameFigureY);
			canvas.restore();
		}

		/**
		 * Draws a line from the centre, lineWidth long, at startAngle degrees, using the stroke
		 * width set in onDraw.
		 */
		private void drawDivider(Canvas canvas, float lineWidth, float startAngle, int colorId) {
			Paint dividerPaint = new Paint();
			dividerPaint.setColor(getContext().getResources().getColor(colorId));
			dividerPaint.setStrokeWidth(mDivideLineWidth);

			canvas.save();
			canvas.rotate(startAngle);
			canvas.drawLine(0, 0, lineWidth, 0, dividerPaint);
			canvas.restore();
		}

		/**
		 * A null title draws nothing.
		 */
		private void drawTitle(Canvas canvas, String title, int textColor) {
			if (title == null) {
				return;
			}
			Paint titlePaint = new Paint();

			String[] titleLines = title.split("\n");
			int lineSpace = 10;

			titlePaint.setTextAlign(Paint.Align.CENTER);
			titlePaint.setTextSize(mTextSize);
			titlePaint.setColor(textColor);

			//测量绘制所有文字长度所需空间
			Rect titleRect = new Rect();
			titlePaint.getTextBounds(title, 0, title.length(), titleRect);
			//文字高度
			int fontHeight = titleRect.height();
			//整体高度
			int fullHeight = titleLines.length * fontHeight + (titleLines.length - 1) * lineSpace;

			for (int i = 0; i < titleLines.length; i++) {
				String line = titleLines[i];
				// Stacks the lines so the block is centred on the origin. For two lines of height
				// 20 with lineSpace 10, fullHeight is 50 and the line centres are −15 and 15. Each
				// centre is then shifted by −(bottom+top)/2 to turn it into a baseline.
				int finalY = -fullHeight / 2 + (fontHeight + lineSpace) * i + fontHeight / 2;
				finalY = finalY - (titlePaint.getFontMetricsInt().bottom + titlePaint.getFontMetricsInt().top) / 2;
				canvas.drawText(line, 0, finalY, titlePaint);
			}
		}

		public void drawTextCenter(Canvas canvas, Paint paint, String text, int x, int y) {
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
			// Font metrics have a negative top and a positive bottom, so subtracting their mean
			// moves the baseline down until the text's vertical middle sits at y.
			int baseline = y - (fontMetricsInt.bottom + fontMetricsInt.top) / 2;
			canvas.drawText(text, x, baseline, paint);
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (mContent == null) {
				return;
			}

			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
			//饼图外径
			float radiusX = 2 * (canvas.getWidth() / 2) / 3f;
			// width/2 is an integer division. A width of 300 gives radius 100, text size about
			// 14.3, divider width 2 and a blank centre of radius 50.
			mTextSize = radiusX / 7;
			//维度文字距离饼图内径距离
			mDimenDis = mTextSize;
			mDivideLineWidth = radiusX / 50;
			//中心空白区域半径
			float emptyRadiusX = 3 * radiusX / 6;
			Paint paint = new Paint();

			// First pass: startAngle accumulates fractions of a turn and is converted to degrees
			// per slice, and zero-rate items are skipped. A selected band spans 5/6 of the radius
			// to the full radius, while others span 4/6 to 5/6.
			ArrayList<DataItem> datas = mContent.getDatas();
			float startAngle = mContent.getStartRate();
			float sliceAngle;
			for (int i = 0; i < datas.size(); i++) {
				DataItem data = datas.get(i);
				if (data.getRate() == 0) {
					continue;
				}
				sliceAngle = startAngle * 360;
				startAngle += Math.abs(data.getRate());

				if (data.isSelected()) {
					drawArc(canvas, radiusX * 5 / 6, radiusX, data.getColorLight(), data.getColor(), sliceAngle, data.getRate());
				} else {
					drawArc(canvas, radiusX * 4 / 6, radiusX * 5 / 6, data.getColorLight(), data.getColor(), sliceAngle, data.getRate());
				}
			}

			// Second pass: a divider is drawn at the start of every item, zero-rate items
			// included, and item 0's predecessor is the last item. The divider length is the
			// larger outer radius of the two neighbours, with a zero-rate neighbour counting as 0.
			startAngle = mContent.getStartRate();
			for (int i = 0; i < datas.size(); i++) {
				int index = i - 1;
				if (index == -1) {
					index = datas.size() - 1;
				}

				DataItem preData = datas.get(index);
				DataItem currentData = datas.get(i);

				sliceAngle = startAngle * 360;

				float f1, f2;
				float dividerWidth = 0;

				if (preData.getRate() == 0) {
					f1 = 0;
				} else {
					if (preData.isSelected()) {
						f1 = radiusX;
					} else {
						f1 = radiusX * 5 / 6;
					}
				}

				if (currentData.getRate() == 0) {
					f2 = 0;
				} else {
					if (currentData.isSelected()) {
						f2 = radiusX;
					} else {
						f2 = radiusX * 5 / 6;
					}
				}

				if (f1 > f2) {
					dividerWidth = f1;
				} else {
					dividerWidth = f2;
				}

				drawDivider(canvas, dividerWidth, sliceAngle, R.color.snim_white);

				startAngle += Math.abs(currentData.getRate());
			}

			// Drawn after the slices and dividers, this white circle covers their inner part. The
			// title comes last so it stays on top.
			paint.setColor(getContext().getResources().getColor(R.color.snim_white));
			canvas.drawCircle(0, 0, emptyRadiusX, paint);

			drawTitle(canvas, mContent.getTitle(), mContent.getTitleColor());
		}

		/**
		 * Replaces the content and requests a redraw; onDraw draws nothing while the content is
		 * null.
		 */
		public void setContent(ContentEntity content) {
			mContent = content;
			invalidate();
		}
	}
}
