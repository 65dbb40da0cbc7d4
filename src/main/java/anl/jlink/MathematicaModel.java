/*
 * Lets Mathematica code drive a Repast model. Handler names are queued as ScheduleParams, and
 * begin turns them into schedule entries alongside per-tick redrawing of registered frames and
 * charts. start must run once before begin, because it loads the model through SimInit and builds
 * the init action and the exit listener. Frames, windows and charts collected through the register
 * and add methods are shown at begin and torn down either at the schedule's end or on controller
 * exit.
 */
package anl.jlink;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JFrame;

import uchicago.src.sim.analysis.OpenSequenceGraph;
import uchicago.src.sim.engine.AbstractGUIController;
import uchicago.src.sim.engine.BasicAction;
import uchicago.src.sim.engine.Controller;
import uchicago.src.sim.engine.Schedule;
import uchicago.src.sim.engine.SimInit;
import uchicago.src.sim.engine.SimModelImpl;

/**
 * A model head that provides Repast functionality and is controlled by
 * Mathematica code.
 */
public class MathematicaModel extends SimModelImpl {
  
  Schedule schedule = new Schedule();
  boolean started = false;
  String title = "";
  /**
   * initMethod is built only in init, while endMethod and exitMethod stay null when the matching
   * constructor argument is absent; both are null-checked before use.
   */
  MathematicaAction initMethod, endMethod, exitMethod;
  ArrayList frames;
  /**
   * Holds ScheduleParams. ScheduleParams keeps identity equality, so each schedule call adds its
   * own entry, and the HashSet gives begin no fixed scheduling order.
   */
  HashSet actions;
  HashSet registeredWindows;
  /**
   * Maps each chart name to its OpenSequenceGraph.
   */
  HashMap chartMap;
  String init;

  public MathematicaModel(String title, String init, String end, String exit){
    endMethod = new MathematicaAction(end);
    exitMethod = new MathematicaAction(exit);
    this.title = title;
    this.init = init;
    frames = new ArrayList();
    actions = new HashSet();
    registeredWindows = new HashSet();
    chartMap = new HashMap();
  }

  public MathematicaModel(String title, String init, String end){
    endMethod = new MathematicaAction(end);
    this.title = title;
    this.init = init;
    frames = new ArrayList();
    actions = new HashSet();
    registeredWindows = new HashSet();
    chartMap = new HashMap();
  }

  public MathematicaModel(String title, String init){
    this.title = title;
    this.init = init;
    frames = new ArrayList();
    actions = new HashSet();
    registeredWindows = new HashSet();
    chartMap = new HashMap();
  }

  /**
   * Runs after the model is loaded, so getController is available to attach the listener that
   * closes frames, hides windows, disposes charts and then runs the exit handler.
   */
  private void init(String title, String init){
    this.title = title;
    initMethod = new MathematicaAction(init);
    ((Controller)getController()).addExitListener(new ActionListener(){
	public void actionPerformed(ActionEvent ev){
	  for (Iterator displayIter = frames.iterator(); displayIter.hasNext();){
	    JFrame frame = (JFrame) displayIter.next();
	    frame.dispose();
	  }

	  Window w;
	  for (Iterator iter = registeredWindows.iterator(); iter.hasNext();){
	    w = (Window)iter.next();
	    if (w != null) w.setVisible(false);
	  }

	  OpenSequenceGraph graph;
          for (Iterator iter = chartMap.values().iterator(); iter.hasNext();) {
	    graph = (OpenSequenceGraph) iter.next();
	    if (graph != null) graph.dispose();
	  }

	  if (exitMethod != null) exitMethod.execute();
	}
      });
  }

  public void registerDisplay(JFrame frame){
    frames.add(frame);
  }

  /**
   * The first use of a chart name creates its graph. The data source name is also the Mathematica
   * handler that the chart samples, so adding "a" and "b" to "Prices" yields one graph with two
   * sequences.
   */
  public void addChartDataSource(String chartName, String dataSourceName){
    OpenSequenceGraph graph = (OpenSequenceGraph) chartMap.get(chartName);
    if (graph == null){
      graph = new OpenSequenceGraph(chartName, this);
      chartMap.put(chartName, graph);
    }
    graph.addSequence(dataSourceName, new MathematicaDataSource(dataSourceName));
  }

  public String[] getInitParam(){
    return new String[0];
  }

  public void registerWindow(Window window){
    registeredWindows.add(window);
  }
  
  /**
   * Fails if start has not run first, because initMethod is only created in init.
   */
  public void begin(){
    initMethod.execute();
    ScheduleParams param;
    for (Iterator actionIter = actions.iterator(); actionIter.hasNext();){
      param = (ScheduleParams)actionIter.next();
      // CONSTANT passes the stored start to scheduleActionBeginning and INTERVAL passes the
      // interval. Any other type, including SINGLE, becomes a one-off at the start tick.
      if (param.getType() == ScheduleParams.CONSTANT){
	schedule.scheduleActionBeginning(param.getStart(), param.getAction());
      }else if (param.getType() == ScheduleParams.INTERVAL){
	schedule.scheduleActionAtInterval(param.getInterval(), param.getAction());
      }else{
	schedule.scheduleActionAt(param.getStart(), param.getAction());
      }
    }
    if (endMethod != null) schedule.scheduleActionAtEnd(endMethod);
  
    // Disposes the registered frames when the schedule ends.
    schedule.scheduleActionAtEnd(new BasicAction(){
	public void execute(){
	  for (int i = 0; i < frames.size(); i++){
	    JFrame f = (JFrame) frames.get(i);
	    f.dispose();
	  }
	}
      });
    
    // Each tick repaints every frame and steps and redraws every chart, ordered with
    // Schedule.LAST.
    schedule.scheduleActionAtInterval(1, new BasicAction(){
	public void execute(){
	  for (int i = 0; i < frames.size(); i++){
	    JFrame f = (JFrame) frames.get(i);
	    f.repaint();
	  }
	  OpenSequenceGraph graph;
          for (Iterator chartIterator = chartMap.values().iterator(); chartIterator.hasNext();) {
	    graph = (OpenSequenceGraph)chartIterator.next();
	    graph.step();
	    graph.updateGraph();
	  }
	}
      }, Schedule.LAST);

    for (int i = 0; i < frames.size(); i++){
      JFrame f = (JFrame) frames.get(i);
      f.setVisible(true);
    }

    OpenSequenceGraph graph;
    for (Iterator chartIterator = chartMap.values().iterator(); chartIterator.hasNext();) {
      graph = (OpenSequenceGraph) chartIterator.next();
      graph.display();
    }
  }

  public void scheduleMethodAt(String method, int time){
    actions.add(new ScheduleParams(new MathematicaAction(method), ScheduleParams.SINGLE, time));
  }

  public void scheduleMethodAt(String method, Object[] args, int time){
    actions.add(new ScheduleParams(new MathematicaAction(method, args), ScheduleParams.SINGLE, time));
  }

  public void scheduleMethodBeginning(String method, int time){
    actions.add(new ScheduleParams(new MathematicaAction(method), ScheduleParams.CONSTANT, time));
  }

  public void scheduleMethodBeginning(String method, Object[] args, int time){
    actions.add(new ScheduleParams(new MathematicaAction(method, args), ScheduleParams.CONSTANT, time));
  }

  public void scheduleMethodAtInterval(String method, int interval){
    actions.add(new ScheduleParams(new MathematicaAction(method), ScheduleParams.INTERVAL, interval));
  }

  public void scheduleMethodAtInterval(String method, Object[] args, int interval){
    actions.add(new ScheduleParams(new MathematicaAction(method, args), ScheduleParams.INTERVAL, interval));
  }

  /**
   * Replaces the field's initial Schedule, so begin fills the one built here.
   */
  public void setup(){
    ((AbstractGUIController)getController()).setExitOnExit(false);
    schedule = new Schedule(1);
  }

  
  public Schedule getSchedule(){
    return schedule;
  }
 
  public String getName(){
    return title;
  }

  /**
   * The started flag makes repeat calls do nothing, so the model is loaded and its listener
   * attached only once.
   */
  public void start(){
    if (!started){
      SimInit init = new SimInit();
      init.loadModel(this, null, false);
      init(title, this.init);
      started = true;
    }
  }

  public static MathematicaModel create(String title, String init, String end, String exit){
    return new MathematicaModel(title, init, end, exit);
  }
}
