package uchicago.src.sim.analysis;

import java.util.ArrayList;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import uchicago.src.sim.engine.SimModelImpl;

/**
 * Replaces Repast 3's OpenSequenceGraph: a window with a JFreeChart line chart, one series per
 * sequence, plotted against the model's tick.
 */
public class OpenSequenceGraph {
  private final SimModelImpl model;
  private final JFrame frame;
  private final XYSeriesCollection data = new XYSeriesCollection();
  private final ArrayList sequences = new ArrayList();

  public OpenSequenceGraph(String title, SimModelImpl model){
    this.model = model;
    frame = new JFrame(title);
    frame.setContentPane(new ChartPanel(ChartFactory.createXYLineChart(title, "tick", "value", data)));
    frame.pack();
  }

  public void addSequence(String name, Sequence sequence){
    data.addSeries(new XYSeries(name));
    sequences.add(sequence);
  }

  /** Reads each sequence once and adds its value at the current tick. */
  public void step(){
    double tick = model.getSchedule().getCurrentTime();
    for (int i = 0; i < sequences.size(); i++){
      data.getSeries(i).add(tick, ((Sequence) sequences.get(i)).getSValue(), false);
    }
  }

  public void updateGraph(){
    for (int i = 0; i < sequences.size(); i++){
      data.getSeries(i).fireSeriesChanged();
    }
  }

  public void display(){
    frame.setVisible(true);
  }

  public void dispose(){
    frame.dispose();
  }
}
