/*
 * Holds a name, a text and an index that starts at -1.
 */
package unnamed;

final class LevelRecord
{

    LevelRecord(MenuScreen owner)
    {
        index = -1;
    }

    String name;
    String text;
    int index;
}
