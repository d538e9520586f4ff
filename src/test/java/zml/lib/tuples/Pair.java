package zml.lib.tuples;

/** Stands for the caller's class of this name, which the registry lists as versioned. */
public class Pair {
    public String first;
    public double[] second;
}
