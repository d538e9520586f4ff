package zml.lib.anomalydetection.ema;

/** Stands for the caller's enum of this name, which the registry lists as not versioned. */
public enum ModelFlag {
    ON, OFF
}
