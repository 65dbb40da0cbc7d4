package uchicago.src.sim.analysis;

/**
 * Replaces Repast 3's Sequence: a value that a graph reads each tick.
 */
public interface Sequence {
  double getSValue();
}
