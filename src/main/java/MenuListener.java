/** Contract for the owner of a menu: told of the items chosen and the options changed */
interface MenuListener
{
    /**
     * Told the code of the changed item's new option.
     */
    boolean optionChanged(int code);

    boolean isKeyHeld(int keyCode);

    boolean itemChosen(MenuList menu, int code);

    boolean isFinished();
}
