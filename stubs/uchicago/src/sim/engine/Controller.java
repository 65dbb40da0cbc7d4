package uchicago.src.sim.engine;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * Replaces Repast 3's Controller: a tool bar window whose Start, Step, Stop and Exit buttons run
 * the model's schedule.
 */
public class Controller extends AbstractGUIController {
  final JFrame toolBar;
  private final SimModelImpl model;
  private final ArrayList exitListeners = new ArrayList();
  private boolean begun, stopped;
  private volatile boolean running;
  private Thread runner;

  Controller(SimModelImpl model){
    this.model = model;
    toolBar = new JFrame(model.getName());
    toolBar.setLayout(new FlowLayout());
    String[] names = {"Start", "Step", "Stop", "Exit"};
    final Runnable[] calls = {this::startRun, this::stepRun, this::stopRun, this::exit};
    for (int i = 0; i < names.length; i++){
      final Runnable call = calls[i];
      JButton button = new JButton(names[i]);
      button.addActionListener(e -> call.run());
      toolBar.add(button);
    }
    toolBar.pack();
  }

  public void addExitListener(ActionListener listener){
    exitListeners.add(listener);
  }

  /** Runs ticks on a thread until stopRun(). */
  public synchronized void startRun(){
    if (runner != null) return;
    running = true;
    runner = new Thread(() -> { while (running) stepRun(); });
    runner.start();
  }

  /** Runs one tick, beginning a run first where none has begun. */
  public synchronized void stepRun(){
    if (!begun){
      if (stopped) model.setup();
      model.begin();
      begun = true;
    }
    model.getSchedule().step();
  }

  /** Ends the run after the tick in progress and runs the end actions once. */
  public void stopRun(){
    Thread t;
    synchronized (this){
      running = false;
      t = runner;
      runner = null;
    }
    try {
      if (t != null) t.join();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    synchronized (this){
      if (begun){
        begun = false;
        stopped = true;
        model.getSchedule().executeEndActions();
      }
    }
  }

  public void exit(){
    stopRun();
    ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "exit");
    for (int i = 0; i < exitListeners.size(); i++){
      ((ActionListener) exitListeners.get(i)).actionPerformed(ev);
    }
    toolBar.dispose();
    if (exitOnExit) System.exit(0);
  }
}
