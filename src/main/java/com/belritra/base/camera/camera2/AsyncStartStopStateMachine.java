package com.belritra.base.camera.camera2;

import android.util.Log;

/**
 * Tracks a desired state (only STARTED or STOPPED) against the current state. Subclasses start
 * transitions asynchronously and report each step through setCurrentState, which then drives any
 * further transition.
 */
public abstract class AsyncStartStopStateMachine {
	public final static int STATE_STARTED = 1;
	public final static int STATE_STOPPED = 2;
	public final static int STATE_STARTING = 3;
	public final static int STATE_STOPPING = 4;
	private final static String LOG_TAG = "CameraState";

	private int mDesiredState = STATE_STOPPED;
	private int mCurrentState = STATE_STOPPED;

	/**
	 * Sets a new desired state. In case the state is already the desired state and we are currently transitioning
	 * into that state, nothing will happen - we will wait for the transition to finish. In case the desired state
	 * is unchanged but the current state neither matches it nor is transitioning, it is invalid.
	 */
	public void setDesiredState(int desiredState) {
		if (desiredState != STATE_STOPPED && desiredState != STATE_STARTED) {
			throw new IllegalArgumentException("desired state must either be started or stopped");
		}

		if (mDesiredState == desiredState) {
			Log.i(LOG_TAG, String.format("already at desired state %s (current=%s)", stateToString(mDesiredState), stateToString(mCurrentState)));
			if (mCurrentState != desiredState && !isTransitioning(mCurrentState)) {
				throw new IllegalStateException("got into an illegal state");
			}

			return;
		}

		mDesiredState = desiredState;

		// Desired just changed, so a current state equal to it means the two had drifted apart.
		if (mCurrentState == mDesiredState) {
			throw new IllegalStateException(String.format("new desired state %s is different from previous, but current state is %s", stateToString(mDesiredState), stateToString(mCurrentState)));
		}

		// The new desired state is picked up once setCurrentState reports the end of the running
		// transition.
		if (isTransitioning(mCurrentState)) {
			Log.i(LOG_TAG, String.format("already transitioning to %s (current=%s)", stateToString(mDesiredState), stateToString(mCurrentState)));
			return;
		}

		switchToDesiredState();
	}

	private void switchToDesiredState() {
		Log.i(LOG_TAG, String.format("switch to desired state %s (current=%s)", stateToString(mDesiredState), stateToString(mCurrentState)));

		// Only STARTED or STOPPED can reach here, because setDesiredState rejects other values.
		switch (mDesiredState) {
			case STATE_STARTED:
				transitionToStartedStateAsync();
				break;
			case STATE_STOPPED:
				transitionToStoppedStateAsync();
				break;
		}
	}

	public int getCurrentState() {
		return mCurrentState;
	}

	/**
	 * Respond to state changes. In case we transitioned to the desired state or are still transitioning,
	 * we don't do anything. If the state is not the desired state we will just transition.
	 */
	protected void setCurrentState(int currentState) {
		mCurrentState = currentState;
		Log.i(LOG_TAG, String.format("set current state to %s (desired=%s)", stateToString(mCurrentState), stateToString(mDesiredState)));
		// Settling in a stable state other than the desired one starts the next transition. For
		// example, a stop requested while starting runs STARTING -> STARTED -> stop.
		if (mCurrentState == mDesiredState || isTransitioning(mCurrentState)) {
			return;
		}

		switchToDesiredState();
	}

	/**
	 * Unlike setDesiredState, this does not wait for a running transition. A stop is requested
	 * even while already STOPPING.
	 */
	public void forceStop() {
		if (mDesiredState == STATE_STOPPED && mCurrentState == STATE_STOPPED) {
			return;
		}

		Log.i(LOG_TAG, "forcing to stopped state");

		if (mCurrentState == STATE_STARTING) {
			// a pending start counts as started before stopping
			mCurrentState = STATE_STARTED;
		}

		mDesiredState = STATE_STOPPED;
		switchToDesiredState();
	}

	private static boolean isTransitioning(int state) {
		return state == STATE_STARTING || state == STATE_STOPPING;
	}

	private static String stateToString(int state) {
		switch (state) {
			case STATE_STARTING:
				return "starting";
			case STATE_STOPPING:
				return "stopping";
			case STATE_STARTED:
				return "started";
			case STATE_STOPPED:
				return "stopped";
			default:
				return "unknown";
		}
	}

	protected abstract void transitionToStartedStateAsync();

	protected abstract void transitionToStoppedStateAsync();
}
