/** Contract for the owner of a menu: told of the items chosen and the options changed */
interface MenuListener
{
    boolean isKeyPressed(int keyCode);

    boolean isKeyHeld(int keyCode);

    boolean collidesWith(MenuList row, int pointerId);

    boolean isFinished();
}
