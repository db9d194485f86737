package velnerel.game.Taxi;

/** The game's data under the name most callers use: GameData itself. */
public class var_ extends GameData
{
}
