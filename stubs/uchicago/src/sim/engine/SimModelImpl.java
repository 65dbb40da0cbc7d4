package uchicago.src.sim.engine;

/**
 * Replaces Repast 3's SimModelImpl: the model that a Controller sets up, begins and steps.
 */
public abstract class SimModelImpl {
  AbstractGUIController controller;

  /** The Controller that SimInit set. */
  public AbstractGUIController getController(){
    return controller;
  }

  public abstract void setup();
  public abstract void begin();
  public abstract Schedule getSchedule();
  public abstract String getName();
}
