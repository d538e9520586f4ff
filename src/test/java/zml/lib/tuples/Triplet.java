package zml.lib.tuples;

/** An enum under a name that the registry lists as versioned. */
public enum Triplet {
    ONE
}
