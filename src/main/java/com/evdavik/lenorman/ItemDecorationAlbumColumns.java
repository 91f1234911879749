/*
 * Splits the horizontal gaps of a RecyclerView grid with mGridSize columns among the items'
 * offsets so the columns come out close to equal width. getItemOffsets derives a frame width and
 * an edge padding from the parent width, then chooses left and right insets by the item's column,
 * with mNeedLeftSpacing carrying over whether the previous call handled a first-column item.
 */
package com.evdavik.lenorman;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

//class used to calculate an even distribution of items in a recyclerview grid
public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

	private int mSizeGridSpacingPx;
	private int mGridSize;

	/**
	 * Set when a first-column item is offset and cleared by every other branch, so the next call
	 * knows it follows the start of a row.
	 */
	private boolean mNeedLeftSpacing = false;

	public ItemDecorationAlbumColumns(int gridSpacingPx, int gridSize) {
		mSizeGridSpacingPx = gridSpacingPx;
		mGridSize = gridSize;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Example with a 1000 px parent, 10 px spacing and 3 columns: frameWidth = (1000 - 20) / 3
		// = 326, padding = 333 - 326 = 7; the first column gets right 7, the middle one left and
		// right 10 - 7 = 3, the last one left 7.
		int frameWidth = (int) ((parent.getWidth() - (float) mSizeGridSpacingPx * (mGridSize - 1)) / mGridSize);
		int padding = parent.getWidth() / mGridSize - frameWidth;
		int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
		// Items in the first row get no top offset; every later row is pushed down by the spacing.
		if (itemPosition < mGridSize) {
			outRect.top = 0;
		} else {
			outRect.top = mSizeGridSpacingPx;
		}
		if (itemPosition % mGridSize == 0) {
			outRect.left = 0;
			outRect.right = padding;
			mNeedLeftSpacing = true;
		} else if ((itemPosition + 1) % mGridSize == 0) {
			mNeedLeftSpacing = false;
			outRect.right = 0;
			outRect.left = padding;
		} else if (mNeedLeftSpacing) {
			mNeedLeftSpacing = false;
			outRect.left = mSizeGridSpacingPx - padding;
			if ((itemPosition + 2) % mGridSize == 0) {
				outRect.right = mSizeGridSpacingPx - padding;
			} else {
				outRect.right = mSizeGridSpacingPx / 2;
			}
		} else if ((itemPosition + 2) % mGridSize == 0) {
			mNeedLeftSpacing = false;
			outRect.left = mSizeGridSpacingPx / 2;
			outRect.right = mSizeGridSpacingPx - padding;
		} else {
			mNeedLeftSpacing = false;
			outRect.left = mSizeGridSpacingPx / 2;
			outRect.right = mSizeGridSpacingPx / 2;
		}
		outRect.bottom = 0;
	}
}
