package velnerel.lib;

/** Record files under the name the game uses for records such as "tu1_3_.gcd"; MS_RMS does the work. */
public class FileIO extends MS_RMS
{
}
