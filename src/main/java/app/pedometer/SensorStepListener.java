package app.pedometer;

/** Something that step detection reports to; no member of it is called. */
public interface SensorStepListener {
}
