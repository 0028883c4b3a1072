/*
 * Shows one page slot as three stacked layers: a gray loading panel with a spinner, the page
 * image, and a failure panel with a message and two buttons. The show methods switch layers and
 * record the state (0 to 3), which getFailureButtonRects reads. Failure-button clicks go to the
 * RetryListener along with the Integer tag the caller must have set on this view. A caller can
 * attach the Future loading the image so that reset() can cancel it.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import moe.telnefen.bulumanga.v2.util.AppLog;
import moe.telnefen.bulumanga.v4.R;

public class StatusView extends FrameLayout implements View.OnClickListener {
	public ProgressBar progressBar;
	public PageImageView imageView;
	private RelativeLayout failureLayout;
	private TextView messageView;
	private Button checkNetworkButton;
	private Button refreshButton;
	
	private RelativeLayout loadingContainer;
	
	private RetryListener retryListener;
	
	private String failureMessage;
	// 0 = initial, 1 = loading, 2 = image shown, 3 = failure
	private int state;
	/**
	 * Work loading this slot's image; reset() cancels it if it is still running and drops the
	 * reference either way.
	 */
	private Future<?> loadTask;

	
	public StatusView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Children are added in this order, so the failure panel draws over the image, which draws
	 * over the loading panel.
	 */
	private void init() {
		// progress bar
		loadingContainer = new RelativeLayout(getContext());
		loadingContainer.setBackgroundColor(Color.rgb(164, 164, 164));
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		progressBar = new ProgressBar(getContext());
		progressBar.setLayoutParams(layoutParams);
		loadingContainer.addView(progressBar);
		LayoutParams containerParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		containerParams.gravity = Gravity.CENTER;
		loadingContainer.setLayoutParams(containerParams);
		loadingContainer.setVisibility(VISIBLE);
		addView(loadingContainer);
		
		// image view
		imageView = new PageImageView(getContext());
		imageView.setVisibility(INVISIBLE);
		// The image reuses the loading panel's params object, so both fill this view and are
		// centered.
		imageView.setLayoutParams(containerParams);
		addView(imageView);
		
		// network failure layout
		failureLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_network_failure, null);
		failureLayout.setBackgroundColor(Color.GRAY);
		messageView = (TextView) failureLayout.findViewById(R.id.tv_network_failure);
		checkNetworkButton = (Button) failureLayout.findViewById(R.id.btn_network_failure_check_network);
		refreshButton = (Button) failureLayout.findViewById(R.id.btn_network_failure_refresh);
		checkNetworkButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		failureLayout.setVisibility(INVISIBLE);
		addView(failureLayout);
		
		state = 0;
	}

	@Override
	public void onClick(View v) {
		// Both failure buttons trigger the same retry callback; the listener tells them apart by
		// the view passed in, not by its label, which showFailure may swap.
		switch (v.getId()) {
		case R.id.btn_network_failure_check_network:
		case R.id.btn_network_failure_refresh:
			if (retryListener != null) {
				// The tag must be an Integer set by whoever placed this view; a missing tag or one
				// of another type throws here.
				int failureIndex = (int)getTag();
				retryListener.onRetry(this, v, failureIndex);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float[] values = new float[9];
		Matrix matrix = canvas.getMatrix();
		matrix.getValues(values);
	}
	
	public void setRetryListener(RetryListener retryListener) {
		this.retryListener = retryListener;
	}
	
	public void showLoading() {
		state = 1;
		
		// Undoes the 0.4 alpha that showImageAnimated leaves on the loading panel.
		loadingContainer.setAlpha(1);
		progressBar.setVisibility(VISIBLE);
		
		imageView.setVisibility(INVISIBLE);
		// Clearing the drawable re-arms the null checks in both showImage methods for the next
		// page.
		imageView.setImageDrawable(null);
		
		failureLayout.setVisibility(INVISIBLE);
	}
	
	public void showImage(Drawable drawable) {
		state = 2;
		
		progressBar.setVisibility(INVISIBLE);
		imageView.setVisibility(VISIBLE);
		failureLayout.setVisibility(INVISIBLE);
		
		// Only the first drawable after showLoading is kept; later calls just change visibility.
		// The gray loading panel stays visible behind the image.
		if (imageView.getDrawable() == null)
			imageView.setImageDrawable(drawable);
	}
	
	public void showImageAnimated(Drawable drawable) {
		state = 2;
		
		progressBar.setVisibility(INVISIBLE);
		imageView.setVisibility(VISIBLE);
		failureLayout.setVisibility(INVISIBLE);
		
		loadingContainer.clearAnimation();
		imageView.clearAnimation();
		
		// Fades the image in from alpha 0 to 1 over 250 ms while the gray panel behind it dims to
		// 0.4, staying partly visible.
		if (imageView.getDrawable() == null) {
			imageView.setImageDrawable(drawable);
			imageView.setAlpha(0f);
			imageView.animate().alpha(1).setDuration(250).start();
			loadingContainer.animate().alpha(0.4f).setDuration(250).start();
		}
	}
	
	public void showFailure(String message) {
		state = 3;
		failureMessage = message;
		progressBar.setVisibility(INVISIBLE);
		imageView.setVisibility(INVISIBLE);
		failureLayout.setVisibility(VISIBLE);
		
		// message must be non-null. It is compared with five string resources to pick the button
		// labels and which buttons show. For the connection-error text, the two labels go on the
		// opposite buttons from the not-connected case. The 404 case hides refresh. A message
		// matching none keeps the labels and visibility from the last failure.
		if (message.equals(getContext().getResources().getString(R.string.search_failure_network_not_connected))) {
			checkNetworkButton.setText(getContext().getResources().getString(R.string.search_failure_check_network));
			refreshButton.setText(getContext().getResources().getString(R.string.search_failure_refresh));
			refreshButton.setVisibility(VISIBLE);
			checkNetworkButton.setVisibility(VISIBLE);
		} else if (message.equals(getContext().getResources().getString(R.string.search_failure_connection_error))) {
			checkNetworkButton.setText(getContext().getResources().getString(R.string.search_failure_refresh));
			refreshButton.setText(getContext().getResources().getString(R.string.search_failure_check_network));
			refreshButton.setVisibility(VISIBLE);
			checkNetworkButton.setVisibility(VISIBLE);
		} else if (message.equals(getContext().getResources().getString(R.string.reading_page_error_404))) {
			checkNetworkButton.setText(getContext().getResources().getString(R.string.reading_change_source));
			refreshButton.setVisibility(GONE);
			checkNetworkButton.setVisibility(VISIBLE);
		} else if (message.equals(getContext().getResources().getString(R.string.reading_download_page_error))) {
			checkNetworkButton.setText(getContext().getResources().getString(R.string.search_failure_check_network));
			refreshButton.setText(getContext().getResources().getString(R.string.search_failure_refresh));
			refreshButton.setVisibility(VISIBLE);
			checkNetworkButton.setVisibility(VISIBLE);
		} else if (message.equals(getContext().getResources().getString(R.string.reading_page_is_missing))) {
			refreshButton.setVisibility(GONE);
			checkNetworkButton.setVisibility(GONE);
		}
		messageView.setText(message);
	}
	
	/**
	 * Returns an empty list unless the failure state is current; otherwise it returns the
	 * on-screen rectangles of the check-network button, then the refresh button.
	 */
	public List<Rect> getFailureButtonRects() {
		List<Rect> rects = new ArrayList<Rect>();
		if (state == 3) {
			Rect rect1 = new Rect();
			Rect rect2 = new Rect();
			checkNetworkButton.getGlobalVisibleRect(rect1);
			refreshButton.getGlobalVisibleRect(rect2);
			rects.add(rect1);
			rects.add(rect2);
			
			AppLog.debug("rect", "rect1: top: " + rect1.top + ", left: " + rect1.left
					+ ", bottom: " + rect1.bottom + ", right: " + rect1.right);
			
			AppLog.debug("rect", "rect2: top: " + rect2.top + ", left: " + rect2.left
					+ ", bottom: " + rect2.bottom + ", right: " + rect2.right);
		}
		return rects;
	}
	
	/**
	 * Detaches the retry listener and the load work; the visible layer and the state are left as
	 * they are.
	 */
	public void reset() {
		if (imageView.getTag() == null)
			Glide.clear(imageView);
		retryListener = null;
		if (loadTask != null) {
			// A task that is still running is cancelled with interruption; a finished or cancelled
			// one is just dropped.
			if (!loadTask.isCancelled() && !loadTask.isDone()) {
				loadTask.cancel(true);
				loadTask = null;
			} else {
				loadTask = null;
			}
		}
	}
	
	public void setLoadTask(Future<?> loadTask) {
		this.loadTask = loadTask;
	}
}
