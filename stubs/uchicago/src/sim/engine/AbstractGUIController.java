package uchicago.src.sim.engine;

/**
 * Replaces Repast 3's AbstractGUIController: whether exiting the controller ends the JVM.
 */
public abstract class AbstractGUIController {
  boolean exitOnExit = true;

  public void setExitOnExit(boolean exitOnExit){
    this.exitOnExit = exitOnExit;
  }
}
