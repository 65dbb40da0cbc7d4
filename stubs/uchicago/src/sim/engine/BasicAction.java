package uchicago.src.sim.engine;

/**
 * Replaces Repast 3's BasicAction: something a Schedule runs.
 */
public abstract class BasicAction {
  public abstract void execute();
}
