package uchicago.src.sim.engine;

/**
 * Replaces Repast 3's SimInit: loads a model into a GUI controller. Parameter files and batch runs
 * are not part of the replacement, so paramFile and batch are not read.
 */
public class SimInit {
  public void loadModel(SimModelImpl model, String paramFile, boolean batch){
    Controller controller = new Controller(model);
    model.controller = controller;
    model.setup();
    controller.toolBar.setVisible(true);
  }
}
