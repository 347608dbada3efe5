// Stand-in for the UC game SDK's payment request; the fields are public for tests to read.
package cn.uc.gamesdk.info;

public class PaymentInfo {
	public String roleId, roleName, grade, customInfo;
	public int serverId, amount;

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
