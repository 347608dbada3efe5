// Stand-in for the UC game SDK's game-account login result (nothing reads it in the stand-in).
package cn.uc.gamesdk;

public class GameUserLoginResult {
	public void setLoginResult(int code) {
	}

	public void setSid(String sid) {
	}
}
