/*
 * Keeps a static table from int resource ids to image file names and turns an id into a path
 * beginning with "/". Names starting with "_" also get the text of GameCore.resourceRoot and a "/"
 * inserted before them. That root text is read at lookup time, so the same id can resolve under
 * different roots. registerImages must run before getImagePath.
 */
import java.util.Hashtable;

/** Image resource registry. Maps resource ID to file path.
 *  Paths starting with "_" are placed under the resource root. */
public final class ImageResources
{
    /**
     * Class-wide table shared by both methods. Keys are boxed ids, and values are bare file names
     * without any leading "/".
     */
    private static Hashtable imagePaths = new Hashtable();

    /**
     * Registers all image resources into the lookup table.
     */
    public static void registerImages()
    {
        // Each id is stored as given. Hashtable keeps one value per key, so if two puts used the
        // same id, the later name would replace the earlier one.
        imagePaths.put(new Integer(2130706448), "logo1.png");
        imagePaths.put(new Integer(2130706464), "splash.jpg");
        imagePaths.put(new Integer(2130706469), "fondo_menu.jpg");
        imagePaths.put(new Integer(2130706480), "logo.png");
        imagePaths.put(new Integer(2130706544), "win.png");
        imagePaths.put(new Integer(2130706560), "boton.png");
        imagePaths.put(new Integer(2130706592), "boton_right.png");
        imagePaths.put(new Integer(2130706656), "right.png");
        imagePaths.put(new Integer(2130706660), "accept.png");
        imagePaths.put(new Integer(2130706664), "back.png");
        imagePaths.put(new Integer(2130706688), "player.png");
        imagePaths.put(new Integer(2130706704), "fuego.png");
        imagePaths.put(new Integer(2130706720), "disp1.png");
        imagePaths.put(new Integer(2130706736), "disp21.png");
        imagePaths.put(new Integer(2130706737), "disp22.png");
        imagePaths.put(new Integer(2130706738), "disp23.png");
        imagePaths.put(new Integer(2130706739), "dispe.png");
        imagePaths.put(new Integer(2130706740), "laser01.png");
        imagePaths.put(new Integer(2130706741), "laser02.png");
        imagePaths.put(new Integer(2130706742), "laser03.png");
        imagePaths.put(new Integer(2130706743), "shield1.png");
        imagePaths.put(new Integer(2130706744), "shield2.png");
        imagePaths.put(new Integer(2130706745), "exp1.png");
        imagePaths.put(new Integer(2130706752), "particle.png");
        imagePaths.put(new Integer(2130706753), "cap01.png");
        imagePaths.put(new Integer(2130706754), "cap02.png");
        imagePaths.put(new Integer(2130706768), "puntos.png");
        // This entry, the next one and "_options.png" are the only names here starting with "_",
        // so they alone are placed under the resource root.
        imagePaths.put(new Integer(2130706770), "_score.png");
        imagePaths.put(new Integer(2130706773), "_level.png");
        imagePaths.put(new Integer(2130706784), "vida.png");
        imagePaths.put(new Integer(2130706786), "bar01.png");
        imagePaths.put(new Integer(2130706787), "bar02.png");
        imagePaths.put(new Integer(2130706800), "enem1.png");
        imagePaths.put(new Integer(2130706816), "enem2.png");
        imagePaths.put(new Integer(2130706832), "enem3.png");
        imagePaths.put(new Integer(2130706833), "en4_01.png");
        imagePaths.put(new Integer(2130706834), "en4_02.png");
        imagePaths.put(new Integer(2130706835), "en4_03.png");
        imagePaths.put(new Integer(2130706836), "en4_04.png");
        imagePaths.put(new Integer(2130706837), "en4_05.png");
        imagePaths.put(new Integer(2130706838), "en4_06.png");
        imagePaths.put(new Integer(2130706839), "en4_07.png");
        imagePaths.put(new Integer(2130706840), "en4_08.png");
        imagePaths.put(new Integer(2130706841), "en4_09.png");
        imagePaths.put(new Integer(2130706842), "en4_10.png");
        imagePaths.put(new Integer(2130706864), "enem5.png");
        imagePaths.put(new Integer(2130706865), "asteroid1001.png");
        imagePaths.put(new Integer(2130706897), "asteroid2001.png");
        imagePaths.put(new Integer(2130706929), "asteroid3001.png");
        imagePaths.put(new Integer(2130706976), "gameover.png");
        imagePaths.put(new Integer(2130706981), "alert.png");
        imagePaths.put(new Integer(2130706992), "star01.png");
        imagePaths.put(new Integer(2130707008), "star02.png");
        imagePaths.put(new Integer(2130707024), "star03.png");
        imagePaths.put(new Integer(2130707040), "star04.png");
        imagePaths.put(new Integer(2130707200), "fondo1.jpg");
        imagePaths.put(new Integer(2130707216), "fondo2.jpg");
        imagePaths.put(new Integer(2130707232), "fondo3.jpg");
        imagePaths.put(new Integer(2130707248), "fondo4.jpg");
        imagePaths.put(new Integer(2130707456), "_options.png");
    }

    /**
     * Returns the file path for the given image resource ID.
     *
     * @param id resource identifier
     * @return path string, prefixed with "/" for absolute lookup
     */
    public static String getImagePath(int id)
    {
        String path;
        // An id that was never registered gives null here, and the startsWith call below then
        // throws NullPointerException, so callers must pass a registered id.
        path = (String) imagePaths.get(new Integer(id));
        // Only the leading character is tested; the underscore stays part of the name that is
        // returned.
        if(path.startsWith("_"))
        {
            // Reads the root text on every call and joins it to the name with "/", so "_score.png"
            // becomes the root text followed by "/_score.png".
            path = new StringBuffer().append(GameCore.resourceRoot.getText()).append("/").append(path).toString();
        }
        // Both branches get a leading "/", so "logo.png" returns "/logo.png" and "_score.png"
        // returns "/" plus the root text plus "/_score.png".
        return new StringBuffer().append("/").append(path).toString();
    }
}
