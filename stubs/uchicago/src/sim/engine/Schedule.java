package uchicago.src.sim.engine;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Replaces Repast 3's Schedule: a clock that each step() moves by the interval, running the actions
 * due then, LAST ones after the others, and the end actions when the run ends.
 */
public class Schedule {
  public static final int LAST = 1;
  private final double interval;
  private double time;
  private final ArrayList actions = new ArrayList();
  private final ArrayList endActions = new ArrayList();

  /** An action due at next, then every period ticks; once when period is 0. */
  private static class Entry {
    BasicAction action;
    double next, period;
    boolean last;
  }

  public Schedule(){
    this(1);
  }

  public Schedule(double interval){
    this.interval = interval;
  }

  private void add(double next, double period, BasicAction action, boolean last){
    Entry e = new Entry();
    e.next = next;
    e.period = period;
    e.action = action;
    e.last = last;
    actions.add(e);
  }

  public void scheduleActionAt(double tick, BasicAction action){
    add(tick, 0, action, false);
  }

  public void scheduleActionBeginning(double start, BasicAction action){
    add(start, interval, action, false);
  }

  public void scheduleActionAtInterval(double n, BasicAction action){
    scheduleActionAtInterval(n, action, 0);
  }

  public void scheduleActionAtInterval(double n, BasicAction action, int order){
    add(n, n, action, order == LAST);
  }

  public void scheduleActionAtEnd(BasicAction action){
    endActions.add(action);
  }

  public void step(){
    time += interval;
    run(false);
    run(true);
  }

  private void run(boolean last){
    for (Iterator it = actions.iterator(); it.hasNext();){
      Entry e = (Entry) it.next();
      if (e.last == last && e.next <= time){
        e.action.execute();
        if (e.period == 0) it.remove();
        else while (e.next <= time) e.next += e.period;
      }
    }
  }

  public double getCurrentTime(){
    return time;
  }

  public void executeEndActions(){
    for (int i = 0; i < endActions.size(); i++){
      ((BasicAction) endActions.get(i)).execute();
    }
  }
}
