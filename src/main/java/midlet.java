import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * MIDP MIDlet entry point. Creates the Display and attaches a GameCore canvas.
 */
public class midlet extends MIDlet
{
    private Display display;

    private GameCore game;

    /**
     * Starts the application. Creates the game canvas on first start or resumes it on subsequent starts.
     */
    public void startApp()
    {
        display = Display.getDisplay(this);
        Displayable current;
        current = display.getCurrent();

        // startApp also runs after every pause; the game is created only while the display shows
        // nothing.
        if(current == null)
        {
            game = new GameCore(this);
            display.setCurrent(game);
            game.start();
        }
        else if(current == game)
        {
            // Resumes only when the game is still shown; any other current screen is left alone.
            game.resume();
        }
    }

    /**
     * Pauses the application. Notifies the game canvas.
     */
    public void pauseApp()
    {
        // pauseApp may arrive before the game exists.
        if(game != null)
        {
            game.pause();
        }
    }

    /**
     * Destroys the application. Notifies the game canvas and exits the MIDlet.
     *
     * @param unconditional true if destruction is forced
     */
    public void destroyApp(boolean unconditional)
    {
        if(game != null)
        {
            game.destroy();
        }
        // The MIDlet reports its own destruction after the game has been told.
        notifyDestroyed();
    }
}
