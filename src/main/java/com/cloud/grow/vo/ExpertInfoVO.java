package com.cloud.grow.vo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import com.cloud.app.vo.SpeciesVO;
import com.cloud.grow.bean.ExpertInfoBean;

/**
 * The expert who took a question, as the answer push names him: name, company (unit),
 * professional title (level), head image and the species he is good at. The values live in
 * ExpertInfoBean, which is not Serializable, so they are written out here by hand.
 */
public class ExpertInfoVO extends ExpertInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String getName() {
		return getExpert_name();
	}
	public void setName(String name) {
		setExpert_name(name);
	}
	public String getUnit() {
		return getExpert_company();
	}
	public void setUnit(String unit) {
		setExpert_company(unit);
	}
	public String getLevel() {
		return getExpert_professional();
	}
	public void setLevel(String level) {
		setExpert_professional(level);
	}
	public String getHeadPath() {
		return getExpert_head_img();
	}
	public void setHeadPath(String headPath) {
		setExpert_head_img(headPath);
	}
	/** Keeps the species names, joined with "、". */
	public void setSpecises(ArrayList<SpeciesVO> specises) {
		StringBuilder sb = new StringBuilder();
		for (SpeciesVO s : specises) {
			if (sb.length() > 0)
				sb.append("、");
			sb.append(s.getName());
		}
		setExpert_spacie(sb.toString());
	}
	public String getSpecisesStr() {
		return getExpert_spacie();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(new String[] { getName(), getUnit(), getLevel(), getHeadPath(), getSpecisesStr() });
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String[] v = (String[]) in.readObject();
		setName(v[0]);
		setUnit(v[1]);
		setLevel(v[2]);
		setHeadPath(v[3]);
		setExpert_spacie(v[4]);
	}
}
