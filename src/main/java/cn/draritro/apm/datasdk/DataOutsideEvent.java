package cn.draritro.apm.datasdk;

/**
 * The outside events the project posts; the pn of each is its name in lower case. None yet: an
 * outside record posted with a null event keeps its own pn.
 */
public enum DataOutsideEvent {
}
