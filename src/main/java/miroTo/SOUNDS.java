/*
 * Maps each sound effect to the string key returned by getName.
 */
package miroTo;

public enum SOUNDS {
	BIGDECIDE(){
		public String getName(){
			return "bigdecide";

		}
	},CANCEL(){
		public String getName(){
			return "cancel";
		}
	},
	CHOOSE(){
		public String getName(){
			return "choose";
		}
	},
	DECIDE(){
		public String getName(){
			return "decide";
		}
	},
	CUR(){
		public String getName(){
			return "cur";
		}
	},
	TALK(){
		public String getName(){
			return "talk";
		}
	},
	BOMB(){
		public String getName(){
			return "bomb";
		}
	}
	,MAINDECIDE(){
		// This key differs in case from the constant name, so callers need getName rather than
		// name().
		public String getName(){
			return "mainDecide";
		}
	},
	/**
	 * Constants from here down use lowercase names, but their keys still come only from getName.
	 */
	hit(){
		public String getName(){
			return "hit";
		}
	},
	correct(){
		public String getName(){
			return "correct";
		}
	},
	ministart(){
		public String getName(){
			return "ministart";
		}
	},
	minititle(){
		public String getName(){
			return "minititle";
		}
	},
	minifinish(){
		public String getName(){
			return "minifinish";
		}
	},
	damage(){
		public String getName(){
			return "damage";
		}
	},
	open(){
		public String getName(){
			return "open";
		}
	},
	DELETE(){
		public String getName(){
			return "delete";
		}
	},
	touching(){
		public String getName(){
			return "touching";
		}
	},
	car(){
		public String getName(){
			return "car";
		}
	},
	car2(){
		public String getName(){
			return "car2";
		}
	},
	brake(){
		public String getName(){
			return "brake";
		}
	}
	;
	/**
	 * Each constant overrides this, so adding a constant without a getName body does not compile.
	 */
	public abstract String getName();
}
