/*
 * Shows a focusable marker for one bound of a selection and moves it by editing the start and end
 * positions held in the listener, which is always cast to MusicUtils. D-pad left and right shift
 * it by a step that grows while the key repeats; touch drags shift it by the finger's raw x offset
 * from touch-down. Moving the start marker carries the end along, while the end marker is held at
 * or after the start. After each move the listener redraws and is told which bound changed.
 */
package com.media.musicskin.ringdroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import app.cutter.MusicUtils;

/*Draggable marker of the start or end position of the selection*/

public class MarkerView extends AppCompatImageView {
	/**
	 * Declares no methods; every use casts the listener to MusicUtils, so a listener of another
	 * type fails with a ClassCastException.
	 */
	public interface Listener {
	}

	/**
	 * Key-down events since the last key-up; it sets the step size and is reset in onKeyUp.
	 */
	public int repeatCount;
	public Listener listener;

	public MarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		repeatCount = 0;
		listener    = null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (gainFocus && listener != null) ((MusicUtils) listener).onMarkerFocus(this);
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The marker moves faster the longer the key is held
		int velocity = (int) (Math.sqrt(++repeatCount/2+1));
		if (listener != null) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				MusicUtils l = (MusicUtils) listener;
				l.keyDown = true;

				if (this == l.startMarker) {
					int saveStart = l.startPos;
					l.startPos -= velocity;
					l.startPos = l.clampPosition(l.startPos);
					// The end moves by the distance the start actually moved after clamping, so
					// the selection keeps its length unless the end is clamped too.
					l.endPos -= saveStart - l.startPos;
					l.endPos = l.clampPosition(l.endPos);
					l.onStartPosChanged();
				}
				if (this == l.endMarker ) {
					// When the bounds coincide, moving the end left drags the start with it.
					if (l.endPos == l.startPos) {
						l.startPos -= velocity;
						l.startPos = l.clampPosition(l.startPos);
						l.endPos = l.startPos;
					}
					else {
						l.endPos = Math.max(l.endPos - velocity, l.startPos);
						l.endPos = l.clampPosition(l.endPos);
					}
					l.onEndPosChanged();
				}
				l.updateDisplay();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				MusicUtils l = (MusicUtils) listener;
				l.keyDown = true;

				if (this == l.startMarker) {
					int saveStart = l.startPos;
					l.startPos += velocity;
					if (l.startPos > l.maxPos) l.startPos = l.maxPos;
					l.endPos += l.startPos - saveStart;
					if (l.endPos > l.maxPos) l.endPos = l.maxPos;
					l.onStartPosChanged();
				}
				if (this == l.endMarker) {
					l.endPos += velocity;
					if (l.endPos > l.maxPos) l.endPos = l.maxPos;
					l.onEndPosChanged();
				}
				l.updateDisplay();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Resetting here returns the next press to a step of 1.
		repeatCount = 0;
        if (listener != null){
            MusicUtils l = (MusicUtils) listener;
            l.keyDown = false;
            l.updateDisplay();
        }
		return super.onKeyUp(keyCode, event);
	}
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN : {
				requestFocus();
				MusicUtils l = (MusicUtils) listener;
				l.onMarkerTouchStart();
				l.touchDragging = true;
				// Raw x and both bounds are saved so each move is computed from these starting
				// values, not accumulated.
				l.touchStartX = event.getRawX();
				l.touchInitialStartPos = l.startPos;
				l.touchInitialEndPos = l.endPos;
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				MusicUtils l  = (MusicUtils) listener;
				float diff = event.getRawX() - l.touchStartX;
				if (this == l.startMarker) {
					l.startPos = l.clampPosition((int) (l.touchInitialStartPos + diff));
					l.endPos = l.clampPosition((int) (l.touchInitialEndPos + diff));
				}
				else {
					l.endPos = l.clampPosition((int) (l.touchInitialEndPos + diff));
					// Pinned to the start so dragging the end marker left never crosses it.
					if (l.endPos < l.startPos) l.endPos = l.startPos;
				}
				
				l.updateDisplay();
			}
			break;
			case MotionEvent.ACTION_UP: {
				MusicUtils l = (MusicUtils) listener;
				l.touchDragging = false;
				
				// The change callbacks fire only on release; moves just redraw.
				if (this == l.startMarker)
					l.onStartPosChanged();
				else
					l.onEndPosChanged();
			}
			break;
		}
		// Returning true for every action keeps this view receiving the rest of the gesture.
		return true;
	}
    
	public void setListener(Listener listener)  {this.listener = listener;}
}
