/*
 * Turns a photo-book cover description into nested objects. The constructor takes a JSON object
 * with two string fields: it parses pages into a list of PagesBean and glocal into a glocalBean.
 * Each PagesBean then parses its own three string fields into lists of ptextsBean and userimgsBean
 * plus one backgroundimgBean, so data flows top-down through the constructors in a single pass.
 * The raw strings are kept next to the parsed objects, and each setter changes only one side, so
 * the two can drift apart after construction. JSON errors in the constructors are caught and
 * printed, leaving whatever was not yet built null or empty.
 */
package com.brivara.digitalprint.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoBookCoverBean {
	/**
	 * Holds the raw text as read from the input. setGlocal replaces only this text and leaves
	 * glocalBean as it was parsed.
	 */
	private String glocal;//glocal	String	对象格式：{"x": "281px", "y": "0px","w":"324px","h":"324px","gimg":"images/tp/1/2/14313320646517.png"}
	/**
	 * Each element is parsed again in the constructor. Inside an element, ptexts, backgroundimg
	 * and userimgs are themselves JSON-encoded strings, as the sample shows, which is why
	 * PagesBean parses a second level.
	 */
	private String pages;//pages	String	结构为：[{"ptexts": "[{\"x\": \"19px\", \"y\": \"490px\",\"w\": \"262px\",\"h\": \"305px\",\"textvalue\": \"MY DREAM \",\"textcolor\": \"yellow\",\"textnum\": \"2\",\"textsize\": \"39\",\"textalign\": \"center\"}]", "backgroundimg": "{\"x\": \"0px\", \"y\": \"0px\",\"w\": \"64.6%\",\"h\": \"100%\",\"cimg\": \"images/clip/clip4/vclip-2.png\",\"bcimg\": \"images/clip/clip4/v2c.jpg\",\"backimg\": \"images/tp/1/2/14220646760501.png\"}","userimgs": "[{\"x\": \"2px\", \"y\": \"218px\",\"w\": \"335px\",\"h\": \"230px\",\"photoid\": \"1435055698553\"}]"}]
	/**
	 * Stays null when the pages text is not a valid JSON array, because the list is created only
	 * after that parse succeeds. Otherwise it holds one PagesBean per element, in array order.
	 */
	private List<PagesBean> Pagelist;
	private glocalBean glocalBean;

	/**
	 * Both keys are read before any parsing. If either is missing, getString throws and neither
	 * Pagelist nor glocalBean is built.
	 */
	public PhotoBookCoverBean(JSONObject pcbc) {
		try {
			this.glocal = pcbc.getString("glocal");
			this.pages = pcbc.getString("pages");
			JSONArray array = new JSONArray(pages);
			Pagelist = new ArrayList<PagesBean>();
			for (int i = 0; i < array.length(); i++) {
				// The element is fetched as text and parsed again, which lets elements be
				// JSON-encoded strings like the sample above. A failure here ends the loop and
				// keeps only the pages already added.
				JSONObject pagejson = new JSONObject(array.getString(i));
				// PagesBean is a non-static inner class, so it needs an enclosing
				// PhotoBookCoverBean; this.new ties it to the bean being built. PagesBean catches
				// its own JSON errors, so a page with bad contents is still added.
				PagesBean pagebean = this.new PagesBean(pagejson);
				Pagelist.add(pagebean);
			}

			// glocal is parsed only after the whole pages loop has finished, so an error anywhere
			// in that loop leaves glocalBean null.
			JSONObject glocaljson = new JSONObject(glocal);
			glocalBean = this.new glocalBean(glocaljson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getGlocal() {
		return glocal;
	}

	public void setGlocal(String glocal) {
		this.glocal = glocal;
	}

	public String getPages() {
		return pages;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	public List<PagesBean> getPagelist() {
		return Pagelist;
	}

	/**
	 * Replaces only the parsed list; the pages text is not updated, so getPages may no longer
	 * match it.
	 */
	public void setPagelist(List<PagesBean> pagelist) {
		Pagelist = pagelist;
	}

	public com.brivara.digitalprint.bean.PhotoBookCoverBean.glocalBean getGlocalBean() {
		return glocalBean;
	}

	public void setGlocalBean(com.brivara.digitalprint.bean.PhotoBookCoverBean.glocalBean glocalBean) {
		this.glocalBean = glocalBean;
	}

	/**
	 * Parsed form of the glocal object: a box given by x, y, w and h as strings such as "281px",
	 * plus the image path gimg. Values are kept as text, and no units are converted.
	 */
	public class glocalBean {
		private String x;// x ："281px",
		private String y;// y ："0px",
		private String w;// w ："324px",
		private String h;// h ："324px",
		private String gimg;// gimg ： "images/tp/1/2/14313320646517.png"

		public glocalBean(JSONObject jsonObject) {
			try {
				// Keys are read in this order, and the first missing one throws. For example,
				// without "w", x and y are set while w, h and gimg remain null.
				this.x = jsonObject.getString("x");
				this.y = jsonObject.getString("y");
				this.w = jsonObject.getString("w");
				this.h = jsonObject.getString("h");
				this.gimg = jsonObject.getString("gimg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getX() {
			return x;
		}

		public void setX(String x) {
			this.x = x;
		}

		public String getY() {
			return y;
		}

		public void setY(String y) {
			this.y = y;
		}

		public String getW() {
			return w;
		}

		public void setW(String w) {
			this.w = w;
		}

		public String getH() {
			return h;
		}

		public void setH(String h) {
			this.h = h;
		}

		public String getGimg() {
			return gimg;
		}

		public void setGimg(String gimg) {
			this.gimg = gimg;
		}

	}

	/**
	 * One page of the cover. The three raw strings are stored and then parsed into text boxes,
	 * user photo slots and one background; toJsonObject writes back only the raw strings.
	 */
	public class PagesBean {

		private String ptexts;// ptexts：[{"x": "19px", "y": "490px","w": "262px","h": "305px","textvalue": "MY DREAM ","textcolor": "yellow","textnum": "2","textsize": "39","textalign": "center"}]
		private String backgroundimg;// backgroundimg：{"x": "0px", "y": "0px","w": "64.6%","h": "100%","cimg": "images/clip/clip4/vclip-2.png","bcimg": "images/clip/clip4/v2c.jpg","backimg": "images/tp/1/2/14220646760501.png"}
		private String userimgs;// userimgs：[ {"x": "51px", "y": "35px","w": "281px","h": "430px","photoid": "1432996523482" }]
		/**
		 * Both lists are created empty here, so their getters return an empty list rather than
		 * null even when parsing fails.
		 */
		private List<ptextsBean> ptextsList = new ArrayList<PhotoBookCoverBean.PagesBean.ptextsBean>();
		private List<userimgsBean> userimgsList = new ArrayList<PhotoBookCoverBean.PagesBean.userimgsBean>();
		private backgroundimgBean backgbackgroundimgbean;

		public PagesBean(JSONObject jsonObject) {

			try {
				// All three keys are read before any parsing, so if one is missing, none of the
				// lists or the background is filled.
				this.ptexts = jsonObject.getString("ptexts");
				this.backgroundimg = jsonObject.getString("backgroundimg");
				this.userimgs = jsonObject.getString("userimgs");

				// Parsing goes texts, then user images, then background, and an error stops the
				// rest. For example, a malformed userimgs leaves userimgsList empty and the
				// background null, while ptextsList stays filled.
				JSONArray textArray = new JSONArray(ptexts);
				for (int i = 0; i < textArray.length(); i++) {
					// Unlike the outer pages loop, elements here are taken with getJSONObject, so
					// each entry must be a JSON object, not an encoded string.
					JSONObject pjsonObject = textArray.getJSONObject(i);
					ptextsBean textbean = this.new ptextsBean(pjsonObject);
					ptextsList.add(textbean);
				}

				JSONArray userimgarray = new JSONArray(userimgs);
				for (int i = 0; i < userimgarray.length(); i++) {
					JSONObject userimgsjson = userimgarray.getJSONObject(i);
					userimgsBean userimgbean = this.new userimgsBean(userimgsjson);
					userimgsList.add(userimgbean);
				}

				JSONObject backgbackgroundimgjsonobject = new JSONObject(backgroundimg);
				backgbackgroundimgbean = this.new backgroundimgBean(backgbackgroundimgjsonobject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Builds the output from the three raw strings, not from ptextsList, userimgsList or the
		 * background bean, so edits made through the parsed objects are not included. Each value
		 * goes out as a string, matching the input form. Any exception is dropped, and the partly
		 * filled object is returned.
		 */
		public JSONObject toJsonObject() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("ptexts", ptexts);
				jsonObject.put("backgroundimg", backgroundimg);
				jsonObject.put("userimgs", userimgs);
				
			} catch (Exception e) {
			}
			return jsonObject;
		}

		public String getPtexts() {
			return ptexts;
		}

		public void setPtexts(String ptexts) {
			this.ptexts = ptexts;
		}

		public String getBackgroundimg() {
			return backgroundimg;
		}

		public void setBackgroundimg(String backgroundimg) {
			this.backgroundimg = backgroundimg;
		}

		public String getUserimgs() {
			return userimgs;
		}

		public void setUserimgs(String userimgs) {
			this.userimgs = userimgs;
		}

		public List<ptextsBean> getPtextsList() {
			return ptextsList;
		}

		public void setPtextsList(List<ptextsBean> ptextsList) {
			this.ptextsList = ptextsList;
		}

		public List<userimgsBean> getUserimgsList() {
			return userimgsList;
		}

		public void setUserimgsList(List<userimgsBean> userimgsList) {
			this.userimgsList = userimgsList;
		}

		public com.brivara.digitalprint.bean.PhotoBookCoverBean.PagesBean.backgroundimgBean getBackgbackgroundimgbean() {
			return backgbackgroundimgbean;
		}

		public void setBackgbackgroundimgbean(
				com.brivara.digitalprint.bean.PhotoBookCoverBean.PagesBean.backgroundimgBean backgbackgroundimgbean) {
			this.backgbackgroundimgbean = backgbackgroundimgbean;
		}

		/**
		 * 文字
		 */
		public class ptextsBean {
			private String x;// x ： "19px",
			private String y;// y ： "490px",
			private String w;// w ： "262px",
			private String h;// h ： "305px",
			private String textvalue;// textvalue ： "MY DREAM ",
			private String textcolor;// textcolor ： "yellow",
			private String textnum;// textnum ： "2",
			private String textsize;// textsize ： "39",
			private String textalign;// textalign ： "center"

			/**
			 * Reads nine keys as text, so numeric values such as textsize "39" and textnum "2"
			 * stay strings. The first missing key stops the reads, leaving it and every later
			 * field null.
			 */
			public ptextsBean(JSONObject jsonObject) {
				try {
					this.x = jsonObject.getString("x");
					this.y = jsonObject.getString("y");
					this.w = jsonObject.getString("w");
					this.h = jsonObject.getString("h");
					this.textvalue = jsonObject.getString("textvalue");
					this.textcolor = jsonObject.getString("textcolor");
					this.textnum = jsonObject.getString("textnum");
					this.textsize = jsonObject.getString("textsize");
					this.textalign = jsonObject.getString("textalign");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public String getX() {
				return x;
			}

			public void setX(String x) {
				this.x = x;
			}

			public String getY() {
				return y;
			}

			public void setY(String y) {
				this.y = y;
			}

			public String getW() {
				return w;
			}

			public void setW(String w) {
				this.w = w;
			}

			public String getH() {
				return h;
			}

			public void setH(String h) {
				this.h = h;
			}

			public String getTextvalue() {
				return textvalue;
			}

			public void setTextvalue(String textvalue) {
				this.textvalue = textvalue;
			}

			public String getTextcolor() {
				return textcolor;
			}

			public void setTextcolor(String textcolor) {
				this.textcolor = textcolor;
			}

			public String getTextnum() {
				return textnum;
			}

			public void setTextnum(String textnum) {
				this.textnum = textnum;
			}

			public String getTextsize() {
				return textsize;
			}

			public void setTextsize(String textsize) {
				this.textsize = textsize;
			}

			public String getTextalign() {
				return textalign;
			}

			public void setTextalign(String textalign) {
				this.textalign = textalign;
			}

		}

		/**
		 * 用户图片
		 */
		public class userimgsBean {
			private String x;// x ： "2px"
			private String y;// y ： "218px"
			private String w;// w ： "335px"
			private String h;// h ： "230px"
			private String photoid;// photoid ： "1435055698553" 用户图片ID

			/**
			 * Follows the same pattern for a user photo slot: position, size and photoid are kept
			 * as strings, and the first missing key leaves it and the fields after it null.
			 */
			public userimgsBean(JSONObject jsonObject) {
				try {
					this.x = jsonObject.getString("x");
					this.y = jsonObject.getString("y");
					this.w = jsonObject.getString("w");
					this.h = jsonObject.getString("h");
					this.photoid = jsonObject.getString("photoid");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public String getX() {
				return x;
			}

			public void setX(String x) {
				this.x = x;
			}

			public String getY() {
				return y;
			}

			public void setY(String y) {
				this.y = y;
			}

			public String getW() {
				return w;
			}

			public void setW(String w) {
				this.w = w;
			}

			public String getH() {
				return h;
			}

			public void setH(String h) {
				this.h = h;
			}

			public String getPhotoid() {
				return photoid;
			}

			public void setPhotoid(String photoid) {
				this.photoid = photoid;
			}

		}

		/**
		 * 背景图；cimg 不从 JSON 读取
		 */
		public class backgroundimgBean {
			private String x;// x ："0px"
			private String y;// y ："0px"
			private String w;// w ："64.8%"
			private String h;// h ："100%"
			private String backimg;// backimg ："images/tp/1/2/14220646760501.png" 背景图url
			private String cimg;// cimg ："images/clip/clip2/vclip-3.png" 裁片图url
			private String bcimg;// bcimg ："images/clip/clip2/v2c.jpg" 模板裁片底图

			/**
			 * Reads six of the seven fields in this order; the first missing key leaves it and the
			 * fields read after it null.
			 */
			public backgroundimgBean(JSONObject jsonObject) {
				try {
					this.x = jsonObject.getString("x");
					this.y = jsonObject.getString("y");
					this.w = jsonObject.getString("w");
					this.h = jsonObject.getString("h");
					this.backimg = jsonObject.getString("backimg");
					this.bcimg = jsonObject.getString("bcimg");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public String getX() {
				return x;
			}

			public void setX(String x) {
				this.x = x;
			}

			public String getY() {
				return y;
			}

			public void setY(String y) {
				this.y = y;
			}

			public String getW() {
				return w;
			}

			public void setW(String w) {
				this.w = w;
			}

			public String getH() {
				return h;
			}

			public void setH(String h) {
				this.h = h;
			}

			public String getBackimg() {
				return backimg;
			}

			public void setBackimg(String backimg) {
				this.backimg = backimg;
			}

			/**
			 * Returns null unless setCimg has been called, because the constructor never assigns
			 * this field.
			 */
			public String getCimg() {
				return cimg;
			}

			public void setCimg(String cimg) {
				this.cimg = cimg;
			}

			public String getBcimg() {
				return bcimg;
			}

			public void setBcimg(String bcimg) {
				this.bcimg = bcimg;
			}

		}

	}
}
