package zml.lib.learning.decisiontree;

/** A class, not an enum, under a whitelisted name that the registry lists as not versioned. */
public class TargetType {
}
