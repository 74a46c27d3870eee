/**
 * Each call does its work only while the screen's player is in state 0: every item whose bounds
 * intersect the player's bounds is handed to player.collect and removed from the list. The method
 * returns false in every case.
 */
final class CollisionChecker extends ComponentList
{
    /**
     * Removes every capsule touching the player and hands each to the player.
     */
    public final boolean checkCollisions()
    {
        int size;
        Rect2 playerRect;
        int i;
        EnemyShip enemy;
        Player player;

        size = items.size();
        if(size > 0)
        {
            player = screen.player;
            if(player.state == 0)
            {
                i = size - 1;
                playerRect = player.bounds;
                // Counting down keeps removeItemAt from shifting items that have not been visited
                // yet.
                while(i >= 0)
                {
                    enemy = (EnemyShip)items.elementAt(i);
                    if(enemy.getBounds().intersects(playerRect))
                    {
                        player.collect(enemy);
                        removeItemAt(i);
                    }
                    --i;
                }
            }
        }
        return false;
    }
}
