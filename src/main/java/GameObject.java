/** Contract for objects that take part in the game loop */
interface GameObject
{
    /**
     * False once the object is finished; movers clear it when they leave the play area.
     */
    boolean isActive();

    /** Renders this object */
    void draw();

    /** Updates this object's state for one frame */
    void update();
}
