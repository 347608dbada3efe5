// Stand-in for the UC game SDK's game-account login hook (the stand-in never calls it).
package cn.uc.gamesdk;

public interface IGameUserLogin {
	GameUserLoginResult process(String userName, String passWord);
}
