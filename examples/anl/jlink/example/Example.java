package anl.jlink.example;

import javax.swing.JFrame;
import javax.swing.JLabel;

import com.wolfram.jlink.StandInKernel;
import com.wolfram.jlink.StdLink;

import anl.jlink.MathematicaModel;

/**
 * Does the Mathematica session's part: defines the handlers in the stand-in kernel, sets the link
 * as InstallJava[] would, and builds and starts a model. Run it with the tool bar.
 */
public class Example {
  public static void main(String[] args){
    final JLabel label = new JLabel("population 100");
    final double[] population = {100};
    StandInKernel kernel = new StandInKernel();
    kernel.define("init", a -> population[0] = 100);
    kernel.define("grow", a -> population[0] += (Double) a[0] * population[0] * (1 - population[0] / 1000));
    kernel.define("census", a -> { label.setText("population " + Math.round(population[0])); return null; });
    kernel.define("population", a -> population[0]);
    kernel.define("end", a -> { System.out.println("run ended at " + population[0]); return null; });
    kernel.define("exit", a -> { System.out.println("model exited"); return null; });
    StdLink.setLink(kernel);

    MathematicaModel model = MathematicaModel.create("Growth", "init", "end", "exit");
    model.scheduleMethodBeginning("grow", new Object[]{0.05}, 1);
    model.scheduleMethodAtInterval("census", 5);
    model.addChartDataSource("Population", "population");
    JFrame display = new JFrame("Census");
    display.add(label);
    display.setSize(250, 80);
    model.registerDisplay(display);
    model.start();
  }
}
