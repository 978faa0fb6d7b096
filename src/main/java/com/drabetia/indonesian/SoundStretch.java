/*
 * Wraps a native SoundStretch object created through wrapperJNI, keeping its pointer and an
 * ownership flag so that the native object is freed only by the owning wrapper.
 */
package com.drabetia.indonesian;

public class SoundStretch {
	protected boolean ownsMemory;
	protected static long getCPtr(SoundStretch obj) { return (obj == null) ? 0 : obj.nativePtr; }
	protected void finalize() { delete(); }
	/**
	 * Clears the pointer even when memory is not owned, so the native delete runs at most once and
	 * getCPtr returns 0 afterwards.
	 */
	public synchronized void delete() {
		if (nativePtr != 0) {
			if (ownsMemory) {
				ownsMemory=false;
				wrapperJNI.delete_SoundStretch(nativePtr);
			}
			nativePtr=0;
		}
	}

  protected SoundStretch(long cptr, boolean memoryOwn) {
    ownsMemory=memoryOwn;
    nativePtr=cptr;
  }
  private long nativePtr;

  public SoundStretch() {
    this(wrapperJNI.new_SoundStretch(), true);
  }

  public void process(String s_in, String s_out, float f_tempoChange, float f_pitchChange, float f_rateChange) {
    wrapperJNI.SoundStretch_process(nativePtr, this, s_in, s_out, f_tempoChange, f_pitchChange, f_rateChange);
  }

}
