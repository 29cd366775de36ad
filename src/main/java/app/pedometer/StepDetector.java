/*
 * Holds buffers and state for detecting steps from sensor readings, and lets one
 * SensorStepListener be set.
 */
package app.pedometer;

/**
 * StepDetector for Pedometer
 */

public class StepDetector {
  private int mHistoryIndex = 0;
  /**
   * Per-axis histories hold 50 samples each; mWindow below holds 10.
   */
  private float[] mHistoryX = new float[50];
  private float[] mHistoryY = new float[50];
  private float[] mHistoryZ = new float[50];
  private int mWindowIndex = 0;
  private float[] mWindow = new float[10];
  private long lastStepTime = 0;
  private SensorStepListener listener;

  public void setListener(SensorStepListener listener)
  {
    this.listener = listener;
  }
    
  private float threshold = 0; 
}
